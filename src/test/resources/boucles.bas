	do
		let b1 = b1 + 1
	loop until b1 = 3
	do while b2 < 4
		let b2 = b2 + 1
	loop
	do until b3 = 2
		let b3 = b3 + 1
	loop
	do
		let b4 = b4 + 1
	loop while b4 < 5
	do while b1 = 0
		let b5 = 9
	loop
