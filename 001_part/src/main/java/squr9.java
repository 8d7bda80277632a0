import org.eclipse.swt.graphics.GC;

/** 四角セルクラス(9*9)
 * 9x9 board of 40-pixel squares, stepped as squr.
 */
class squr9 extends squr{
	public squr9(int index,GC gc){
		// 9 columns of 40 pixels make 360, as 8 columns of 45 do.
		super(index,gc,9,40);
	}
}
