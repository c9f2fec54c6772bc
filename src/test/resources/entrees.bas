do
	let b2 = pin2
	let b3 = pin3
	let b7 = pin7
	readadc 1, b1
	readtemp 6, b6
	pause 10
loop
