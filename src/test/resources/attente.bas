high 0
pause 60000
