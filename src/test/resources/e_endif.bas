if b1 = 1 then
let b2 = 1
