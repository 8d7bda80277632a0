import org.eclipse.swt.graphics.GC;

/** 六角セルクラス
 * 61 hexagons forming a hexagon of side 5, rows of 5,6,7,8,9,8,7,6,5 from the top.
 */
class hexa extends cell{
	/** 六角形の半径と幅 **/
	static final int R = 23;
	static final double W = Math.sqrt(3)*R;
	private int q,r;
	public hexa(int index,GC gc){
		super(gc);
		int row = 0;
		// Rows hold 9-|row-4| cells; index 11 passes 5 and then 6 cells and lands at row 2, giving
		// r -2 and q -2.
		while(index>=9-Math.abs(row-4)){
			index -= 9-Math.abs(row-4);
			row++;
		}
		// Axial coordinates: r is the row from -4 to 4, q runs along it.
		r = row-4;
		q = index+Math.max(-4,-4-r);
		cx = 182+(int)Math.round(W*(q+r/2.0));
		cy = 180+(int)Math.round(1.5*R*r);
		pr = 14;
	}
	boolean contains(int x,int y){
		int dx = Math.abs(x-cx), dy = Math.abs(y-cy);
		return dx<=W/2 && dy<=R-dx/Math.sqrt(3);
	}
	int distance(cell other){
		hexa o = (hexa)other;
		int dq = q-o.q, dr = r-o.r;
		// Half the cube distance; dq 1 and dr -1 give (1+1+0)/2 = 1, a neighbour.
		return (Math.abs(dq)+Math.abs(dr)+Math.abs(dq+dr))/2;
	}
	int[] outline(){
		int[] p = new int[12];
		for(int i=0;i<6;i++){
			double a = Math.PI/3*i-Math.PI/2;
			p[2*i] = cx+(int)Math.round(R*Math.cos(a));
			p[2*i+1] = cy+(int)Math.round(R*Math.sin(a));
		}
		return p;
	}
}
