' Exemple : la led suit l'inter, l'afficheur montre la lumiere, le bouton arrete tout
symbol lumiere = b1
serout 1, N2400, (254, 1)
debut:
	if pin2 = 1 then
		high 0
	else
		low 0
	endif
	readadc 1, lumiere
	serout 1, N2400, (254, 128, "Lumiere ", #b1, "   ")
	if pin3 = 1 then fin
	pause 100
	goto debut
fin:
	serout 1, N2400, (254, 192, "Fin")
	stop
