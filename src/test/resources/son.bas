high 2
