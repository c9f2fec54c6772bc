' une led, un texte, puis stop
high 0
serout 1, N2400, ("Bonjour")
stop
high 6
