sauter 3
