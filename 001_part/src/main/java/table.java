/** テーブルクラス
 * 
 */
class table{
	/** X軸
	 * 
	 */ 
	protected int X;
	/** Y軸
	 * 
	 */
	protected int Y;
	/** テーブル
	 * 
	 */
	protected int tbl[][];
	private String img;
	/** イニシャライザ
	 * @param x X軸
	 * @param y Y軸
	 */
	public table(int x,int y){
		X = x;
		Y = y;
		// Rows come first: tbl[y][x], so Y is the row count and X the column count.
		tbl = new int[Y][X];
	}
	/** テーブル比較関数
	 * @param obj テーブル
	 * @return boolean 
	 */
	public boolean equals(table obj){
		for(int i=0;i<Y;i++){
			for(int j=0;j<X;j++){
				if(obj.tbl[i][j]!=tbl[i][j])
					return false;
			}
		}
		return true;
	}
	/** テーブルに数値を入れる
	 * @param index 入れる場所
	 * @param n 入れる数値
	 */
	public void put(int index,int n){
		// A flat index is split row-major, e.g. with X=5 index 7 is row 1, column 2.
		tbl[index/X][index%X] = n;
	}
	/** テーブルから数値を得る
	 * @param x X軸
	 * @param y Y軸
	 * @return 数値
	 */
	public int get(int x,int y){
		return tbl[y][x];
	}
	protected boolean range(int x,int y){
		return !(x<0 || y<0 || x>=X  || y>=Y);
	}
	protected void move(int x,int y){
		int data = tbl[y][x];
		// 0 is the empty slot; a tile moves into the first empty neighbour, checked left, up,
		// right, down.
		if(data==0)return;
		if(x-1>=0 && tbl[y][x-1]==0){
			tbl[y][x-1]=data;
		}else if(y-1>=0 && tbl[y-1][x]==0){
			tbl[y-1][x]=data;
		}else if(x+1< X && tbl[y][x+1]==0){
			tbl[y][x+1]=data;
		}else if(y+1< Y && tbl[y+1][x]==0){
			tbl[y+1][x]=data;
		}
		else {
			return;
		}
			tbl[y][x] = 0;
	}
	protected void init(){
		for(int y=0;y<Y; y++){
			for(int x=0;x<X; x++){
				tbl[y][x] = 0;
			}
		}
	}
	protected boolean isover(){
		int counter=1;
		for(int y=0;y<Y; y++){
			for(int x=0;x<X;x++,counter++){
				if(tbl[y][x]!=counter){
					// The first mismatch ends the check; it still counts as solved when it is the
					// last cell, which holds the empty slot.
					return(counter==X*Y);
				}
			}
		}
		return true;
	}
	protected void img(String str){
		img = str;
	}
	protected void progress(int intime){
		if(intime==0){
			// A time of 0 loads the stored board string, each character offset from '!'; otherwise
			// the first intime cells show 1..intime.
			for(int i=0;i<X*Y;i++)
				put(i,img.charAt(i)-'!');
		}else{
			init();
			for(int i=0;i<intime;i++){
				put(i,i+1);
			}
		}
	}
}
