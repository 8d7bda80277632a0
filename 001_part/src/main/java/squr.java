import org.eclipse.swt.graphics.GC;

/** 四角セルクラス
 * 8x8 board of 45-pixel squares; diagonal neighbours are one step, as for a chess king.
 */
class squr extends cell{
	private int size,col,row;
	public squr(int index,GC gc){
		this(index,gc,8,45);
	}
	protected squr(int index,GC gc,int n,int size){
		super(gc);
		this.size = size;
		col = index%n;
		row = index/n;
		cx = col*size+size/2;
		cy = row*size+size/2;
		pr = size/2-3;
	}
	boolean contains(int x,int y){
		// floorDiv keeps x from -44 to -1 out of column 0, where plain division would put it.
		return Math.floorDiv(x,size)==col && Math.floorDiv(y,size)==row;
	}
	int distance(cell other){
		squr o = (squr)other;
		return Math.max(Math.abs(col-o.col),Math.abs(row-o.row));
	}
	int[] outline(){
		// Edges end at size-1, inside the square, so neighbouring outlines don't overlap.
		int l = col*size, t = row*size, r = l+size-1, b = t+size-1;
		return new int[]{l,t, r,t, r,b, l,b};
	}
}
