/** パズル発信クラス **/
class send extends port{
	private String req;
	private String stock;
	/** 発信ポート用のポートスレッド
	 * @param p パズル
	 * @param size ポート番号
	 */
	public send(puzzle p,int size){
		super(p,size);
		// Every request starts with "puz <port> "; run treats stock equal to this prefix as having
		// nothing queued.
		req = "puz "+size+" ";
		stock = req;
	}
	public void push(String d){};
	public void push(int d){
		// stock is reassigned both here and in run, so both lock this thread, not stock.
		synchronized(this){
			// Each value is sent as one printable character offset from '!', e.g. 0 becomes '!'
			// and 1 becomes '"'.
			stock += (char)(d+'!');
		}
	}
	public void run(){
		while(running){
			try{
				// Queued values are sent at most once per second as one batched request, then the
				// buffer returns to the bare prefix.
				sleep(puzzle.SLEEP);
				synchronized(this){
					if(!stock.equals(req)){
					p.request(stock);
					stock = req;
					}
				}
			}catch(Exception e){}
		}
	}
}
