goto nulle_part
