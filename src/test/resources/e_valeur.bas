let b1 = 1z
