	let b1 = 1
	if b1 = 1 OR b2 = 2 AND b3 = 3 then
		let b4 = 1
	endif
	if b1 = 0 AND b2 = 5 OR b3 = 0 then
		let b5 = 1
	endif
	if pin2 = 0 AND b1 >= 1 then
		let b6 = 1
	endif
	if b1 <> 1 OR b1 != 2 then
		let b7 = 1
	endif
	if b1 <= 0 OR b1 > 1 OR b1 < 1 then
		let b8 = 1
	endif
