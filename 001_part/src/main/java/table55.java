/** Table55クラス
 * 
 */
class table55 extends table{
	/** イニシャライザ
	 * 
	 */
	public table55(){
		super(5,5);
	}
	public void move(int x,int y){
		int data = tbl[y][x];
		// The value X*Y-1, 24 here, never moves; like 0 it is left in place.
		if(data==0 || data==(X*Y)-1)return;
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
	public boolean isover(){
		int counter=1;
		for(int y=0;y<Y; y++){
			for(int x=0;x<X;x++){
				// Cells holding 24 are skipped without advancing counter; a mismatch still returns
				// true when counter has just reached 25, that is, at the 24th compared cell.
				if(tbl[y][x]==(X*Y)-1)continue;
				if(tbl[y][x]!=counter++){
					return(counter==X*Y);
				}
			}
		}
		return true;
	}
}
