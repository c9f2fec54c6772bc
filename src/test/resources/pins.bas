let pins = %00001001
