import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** セルクラス（抽象）
 * One cell of the board game: state 0-3 a piece of that colour, 4 empty. Colours 0 and 2 are
 * one side, 1 and 3 the other. Steps between cells are counted by each board.
 */
abstract class cell{
	protected GC gc;
	/** 中心とコマの半径 **/
	protected int cx,cy,pr;
	private int state = 4;
	/**
	 * State saved by reserve and put back by recover; there is one level only, so a second reserve
	 * overwrites it.
	 */
	private int kept = 4;
	private boolean hamming = false;
	protected cell(GC gc){
		this.gc = gc;
	}
	abstract boolean contains(int x,int y);
	/** 歩数
	 * @param other セル
	 * @return int 二つのセルの間の歩数
	 */
	abstract int distance(cell other);
	/** 外形
	 * @return int[] 多角形の頂点
	 */
	abstract int[] outline();
	public int get_state(){
		return state;
	}
	public void set_state(int state){
		this.state = state;
	}
	public boolean equals(int color){
		return state==color;
	}
	/** otherが空で一歩か二歩ならマークする **/
	public void hamming_check(cell other){
		int d = distance(other);
		// This sets or clears the mark, so a pass over every cell leaves only the current pick's
		// marks; the cell itself is 0 steps away and is never marked.
		other.hamming = other.state==4 && (d==1 || d==2);
	}
	public boolean ishamming(){
		return hamming;
	}
	/** 一歩先の相手側のコマをcolorにする **/
	public void replace(cell other,int color){
		// color%2 is the side, so a piece of the same side (0 and 2, or 1 and 3) stays as it is.
		if(distance(other)==1 && other.state!=4 && other.state%2!=color%2) other.state = color;
	}
	/** 二歩跳んだら元のセルを空にする **/
	public void clear(cell from){
		if(distance(from)==2) from.state = 4;
	}
	public void reserve(){
		kept = state;
		hamming = false;
	}
	public void recover(){
		state = kept;
	}
	public void clean(){
		hamming = false;
	}
	public void paint(){
		gc.setForeground(outbreak.display.getSystemColor(SWT.COLOR_DARK_GREEN));
		gc.drawPolygon(outline());
		if(state<4){
			Rectangle b = outbreak.piece[state].getBounds();
			gc.drawImage(outbreak.piece[state],0,0,b.width,b.height,cx-pr,cy-pr,2*pr,2*pr);
		}
		if(hamming){
			gc.setBackground(outbreak.display.getSystemColor(SWT.COLOR_YELLOW));
			gc.fillOval(cx-pr/2,cy-pr/2,pr,pr);
		}
	}
}
