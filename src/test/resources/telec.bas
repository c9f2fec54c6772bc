infrain
