document.title = "Matador 1.0.1";
