public final class Point3 {
	public int x;
	public int y;

	public Point3(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
