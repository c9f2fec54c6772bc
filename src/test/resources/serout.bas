let b3 = 42
serout 1, N2400, ("T=", #b3)
