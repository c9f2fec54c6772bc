let b0 = 1
readadc b0, b1
readtemp 6, b2
