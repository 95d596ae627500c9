var game = {name: "stand-in", build: 2, news: "update 2"};
