// Stand-in for the game's own final pass.
void main() {
	gl_FragColor = vec4(1.0);
}
