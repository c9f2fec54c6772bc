irin [200, rien], pin0, b1
let b2 = 1
stop
rien:
let b3 = 1
