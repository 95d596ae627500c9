var game = {name: "stand-in", build: 1};
