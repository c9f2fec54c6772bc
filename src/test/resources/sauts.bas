symbol total = b1
symbol pas = 3
	let total = 0
	goto suite
	let total = 100
suite: gosub ajoute
	call ajoute
	let b5 = total
	stop
ajoute:
	let total = total + pas
	return
