	let b1 = $1F
	let b2 = 0x10
	let b3 = 42
	let w4 = b3
	let b5 = w4
	let b7 = %101
	let b8 = b7 + %11
	if b1 = %11111 then binaire
	stop
binaire: let b6 = 1
