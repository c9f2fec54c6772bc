high x9
