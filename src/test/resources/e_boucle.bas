do when b1 = 1
loop
