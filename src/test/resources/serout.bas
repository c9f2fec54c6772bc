let b1 = 2
let b13 = 42
serout 1, N2400, ("T=", #b13)
