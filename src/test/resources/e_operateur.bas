let b1 = 2 ^ 3
