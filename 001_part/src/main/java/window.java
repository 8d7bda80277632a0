/*
 * Base for the program's windows: holds the shell, the current room and a message list, declares
 * the server callbacks each window must implement, and shares helpers. request writes one line to
 * outbreak.out. switches hides the previous shell and shell3, then runs init on the display thread
 * and waits for it. message appends a line on the display thread and scrolls to it.
 */
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**表示クラス（抽象）
 * 
 */
abstract class window{
	protected Shell shell;
	protected Shell shell3 = null;
	protected room room = null;
	protected List mess;
	abstract void tip(tipper t);
	abstract void nortify();
	abstract void img(String str);
	abstract void img(int counts,String str);
	abstract void acs(String name,int color);
	abstract void act(int counts,int x,int y);
	abstract void init();
	abstract void close();
	
	abstract void puz(int x,String b);
	abstract void display_pre(int x,String b,String c,String d,String e,String f);
	abstract void display_pos(int x,int y,int b);
	abstract void display_pos(int x,int y,int b,int c);
	abstract void display_pos(int x,int y,int b,int c,int d);
	/** イニシャライザ
	 * @param shell ウィンドウを作るのに必要
	 */
	protected window(Shell shell){
		this.shell = shell;
	}
	/** shellを返す関数
	 * @return Shell
	 */
	protected Shell get_shell(){
		return shell;
	}
	/** ルーム番号を返す関数
	 * @return int ルーム番号
	 */
	protected int get_number(){
		return (room==null)? 0:room.get_number();
	}
	/** レス送信関数
	 * @param str リクエストメッセージ
	 */
	protected void request(String str){
		outbreak.out.println(str);
	}
	protected void set_room(room _room){
		room = _room;
	}
	protected void switches(final Shell pre){
		outbreak.display.syncExec(new Runnable(){
			public void run(){
				pre.setVisible(false);
				if(shell3!=null)shell3.setVisible(false);
				init();
			}
		});
	}
	protected int count = 0;
	protected void message(final String str){
		outbreak.display.asyncExec(new Runnable(){
			public void run(){
				mess.add(str);mess.setSelection(count);
				mess.showSelection();
				mess.deselect(count);
				// count equals the number of lines, so it is also the new line's index; after 1024
				// lines the list is emptied and count starts again at 0.
				if(++count > 1024){
					count = 0;
					mess.removeAll();
				}
			}
		});
	}
}
