high 5
do
	pause 50
	readtemp 6, b6
loop until b6 > 17
low 5
