	let b1 = 0
	if b1 = 0 then zero
	let b2 = 99
zero:
	if b1 = 1 then goto un
	let b2 = 1
un:
	if b1 = 0 then
		let b3 = 1
		if b2 = 5 then
			let b4 = 1
		else
			let b4 = 2
		endif
	else
		let b3 = 2
	endif
	if b1 = 3 then
		let b5 = 1
	endif
	if b1 = 9 then
		if b1 = 0 then
			let b6 = 1
		endif
		let b6 = 2
	else
		let b7 = 3
	endif
	if b1 = 9 then
		if b1 = 0 then zero
		let b8 = 1
	else
		let b8 = 2
	endif
