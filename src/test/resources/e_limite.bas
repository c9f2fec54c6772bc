let b30 = 1
let b1 = 5
