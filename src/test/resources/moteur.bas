high 3
do
	pause 10
loop until pin4 = 1
low 3
high 4
do
	pause 10
loop until pin5 = 1
low 4
