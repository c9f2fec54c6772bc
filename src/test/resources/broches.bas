if pinC.0 = 1 AND pinB.0 = 0 then
	high B.1
endif
