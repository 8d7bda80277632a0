/*
 * A game window for a two- to four-player board match, driven by server callbacks and local mouse
 * input. switches runs init, which picks the board from the room mode; img loads a full state, and
 * acs hands out the turn and, for the named player, starts run as a 30-second timer thread. A left
 * click first selects one of this player's elements, then a target; the move is applied at once
 * and sent as "act count pre pos", and act later applies or checks the server's echo. Whichever of
 * a click, the skip button or the timer first wins take() ends the turn; the others do nothing.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** スペースウィンドウクラス
 * 
 */
public class space extends window implements Runnable{
	/**
	 * Four digit images: tens and ones of the count of states 0 and 2, then of states 1 and 3, all
	 * set in redraw.
	 */
	private Label[] score;
	private Label[] pic;
	private Label[] arr;
	private Label[] lev;
	private Label[] nam;
	protected Canvas canvas;
	private Text text;
	private Button exit;
	protected ProgressBar progress;
	/** サイズ **/ 
	protected int size;
	/**
	 * Left and top of each seat column: seats 0 and 2 on the left edge, seats 1 and 3 at x 445.
	 */
	static final int[] offx = {0,445, 0, 445};
	static final int[] offy = {40, 40,180, 180};
	/**
	 * This player's color while its turn runs; 6 means no turn, which take(), the mouse handler
	 * and run all test.
	 */
	private int target = 6;
	private int pre;
	/**
	 * A move sent by request_act before the server echoes it; act compares the echo with these
	 * three fields, and img resets reserve_count to -1.
	 */
	private int reserve_count;
	private int reserve_pre;
	private int reserve_pos;
	/**
	 * Last move count from the server; request_act sends counts+1.
	 */
	private int counts;
	/**
	 * Timer thread for the current turn; a click or skip interrupts it once take() has ended the
	 * turn.
	 */
	private static Thread gage;
	/**
	 * Off-screen buffer the same size as the canvas; redraw paints into it and copies it whole, so
	 * the canvas gets one drawImage per redraw.
	 */
	private Image bimg;
	private GC gc;
	private GC bgc;
	private cell[] c;
	/**
	 * Set by acs when it gets an empty name, so redraw then draws a result image and plays a
	 * sound.
	 */
	private boolean judge;
	/** イニシャライザ
	 * @param shell テーブル用shell
	 */
	public space(Shell shell){
		super(shell);
		shell.setSize(530, 522);
		shell.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		score = new Label[4];
		score[0] = new Label(shell,0); score[0].setBounds(new Rectangle(offx[0],0,40,40));
		score[1] = new Label(shell,0); score[1].setBounds(new Rectangle(offx[0]+40,0,40,40));
		score[2] = new Label(shell,0); score[2].setBounds(new Rectangle(offx[1],0,40,40));
		score[3] = new Label(shell,0); score[3].setBounds(new Rectangle(offx[1]+40,0,40,40));
		arr = new Label[4]; pic = new Label[4];
		lev = new Label[4]; nam = new Label[4];
		for(int i=0;i<4;i++){
			arr[i] = new Label(shell,0); arr[i].setBounds(new Rectangle(offx[i],offy[i],80,20));
			arr[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			pic[i] = new Label(shell,0); pic[i].setBounds(new Rectangle(offx[i],offy[i]+20,80,80));
			pic[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			lev[i] = new Label(shell,0); lev[i].setBounds(new Rectangle(offx[i],offy[i]+100,80,20));
			lev[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
			nam[i] = new Label(shell,SWT.CENTER); nam[i].setBounds(new Rectangle(offx[i],offy[i]+120,80,20));
			nam[i].setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
			nam[i].setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		}
		// NO_BACKGROUND keeps the canvas from being cleared before a paint; redraw covers the
		// whole area from bimg.
		canvas = new Canvas(shell, SWT.NO_BACKGROUND);
		canvas.setBounds(new Rectangle(80,0,365,360));
		canvas.addPaintListener(new PaintListener(){
				public void paintControl(PaintEvent e){
					// What a GC on the canvas draws during its paint is covered by it, so the
					// drawing waits for the paint to end.
					outbreak.display.asyncExec(new Runnable(){
						public void run(){
							if(!canvas.isDisposed())redraw();
						}
					});
				}
			}
		);
		canvas.addMouseListener(new MouseListener(){
			public void mouseUp(MouseEvent e){
				// On mouseUp the stateMask still holds the released button, so BUTTON1 matches a
				// left click made with no modifier key held.
				switch(e.stateMask){
				case SWT.BUTTON1:
					for(int i=0;i<c.length;i++){
						if(c[i].contains(e.x,e.y)){
							// A click on an element for which equals(target) holds selects it:
							// hamming_check runs against every element, and pre keeps the index
							// for the move.
							if(c[i].equals(target)){
								outbreak.eff[2].play();
								for(int j=0;j<c.length;j++){
									c[i].hamming_check(c[j]);
								}
								pre = i;
								redraw();
								return;
							}else if(c[i].ishamming()){
								// Clearing target before interrupting the timer thread makes its
								// loop end without sending a timeout "act"; a turn the clock took first
								// is over.
								if(!take())return;
								gage.interrupt();
								outbreak.eff[3].play();
								// reserve is called on every element before the move is applied
								// locally, so act can call recover if the server echoes a
								// different move with the same count.
								for(int j=0;j<c.length;j++){
									c[j].reserve();
								}
								c[i].set_state(c[pre].get_state());
								for(int j=0;j<c.length;j++){
									c[i].replace(c[j],c[pre].get_state());
								}
								c[i].clear(c[pre]);
								redraw();
								// Recording the move lets act skip it when the server sends it
								// back.
								request_act(pre,i);
								progress.setSelection(0);
							}
							return;
						}
					}break;
				// A middle or right click clears a selection, but only while this player's turn
				// runs.
				case SWT.BUTTON2:
				case SWT.BUTTON3:
					if(target!=6)cancel();
				}
				
			}
			public void mouseDown(MouseEvent e){
			}
			public void mouseDoubleClick(MouseEvent event) {
			}
			}
		);
		// bgc draws into the buffer and is handed to each element built in init; gc draws on the
		// canvas itself.
		bimg = new Image(outbreak.display, 365, 360);
		bgc = new GC(bimg);
		gc = new GC(canvas);
		
		mess = new List(shell,SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		mess.setBounds(new Rectangle(0,360,524,80)); mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		mess.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.F3) {
				String str_arry[] = ((List)e.getSource()).getSelection();
				if(str_arry.length == 0)return;
				int start;
				// F3 copies the text after the first ": " of the selected line, e.g. "name: hi"
				// gives "hi"; lines without ": " copy nothing.
				if((start = str_arry[0].indexOf(": "))!=-1){
				Clipboard cp = new Clipboard(outbreak.display);
				cp.setContents(new Object[] { str_arry[0].substring(start+2) },
						new Transfer[] { TextTransfer.getInstance() });
				cp.dispose();
				}
				}
			}
		});
		text = new Text(shell,SWT.BORDER);
		text.setTextLimit(64); text.setBounds(new Rectangle(0,442,524,16)); 
		text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK)); text.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent keyEvent){
				if(keyEvent.character=='\r'){
					String str;
					// The line shows locally at once and goes out as "msg <name> <text>"; empty
					// input sends nothing.
					if(!(str=text.getText()).equals("")){
						message(outbreak.name+": "+str);
						request("msg "+outbreak.name+" "+str);
						text.setText("");
					}
				}
			}
		});
		exit = new Button(shell,SWT.FLAT);
		exit.setBounds(new Rectangle(0,460,524,16));exit.setText("exit");
		exit.setImage(outbreak.button[0]);
		exit.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent s_event){
					// The button text sets what it does: "exit" sends "mov 0", while "skip" sends
					// a bare "act" only if take() still finds the turn running.
					if(exit.getText().equals("exit")){
						request("mov 0");
					}else if(take()){
						gage.interrupt();
						request("act");
						cancel();
						progress.setSelection(0);
					}
				}
			}
		);
		progress = new ProgressBar(shell,SWT.NONE);
		progress.setBounds(new Rectangle(0,476,524,16));
		progress.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		progress.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		progress.setMinimum(0);
		// The range 0 to 30 matches the seconds run counts down.
		progress.setMaximum(30);
		progress.setVisible(true);
		
	}
	/** 再描画関数
	 */
	public void redraw(){
		// Each paint also tallies states: 0 and 2 into count0, 1 and 3 into count1; any other
		// state is counted in neither.
		int count0 = 0;int count1 = 0;
		bgc.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		bgc.fillRectangle(0,0,365,360);
		for(int i=0;i<c.length;i++){
			c[i].paint();
			switch(c[i].get_state()){
			case 0:
			case 2: count0++;break;
			case 1:
			case 3: count1++;break;
			}
		}
		gc.drawImage(bimg, 0, 0);
		// Each count is split into a tens and a ones image, e.g. 23 shows number[2] then
		// number[3].
		score[0].setImage(outbreak.number[count0/10]);
		score[1].setImage(outbreak.number[count0%10]);
		score[2].setImage(outbreak.number[count1/10]);
		score[3].setImage(outbreak.number[count1%10]);
		// A result is drawn only after acs got an empty name, and not while color is 6. A tie
		// gives judge[3] when each count is above 2, else judge[0].
		if(judge && outbreak.color != 6){
			if(count0 == count1){
				if(count0 > 2){
					gc.drawImage(outbreak.judge[3], 0, 0);
					outbreak.eff[6].play();
				}else{
					gc.drawImage(outbreak.judge[0], 0, 0);
					outbreak.eff[1].play();
				}
			}else if(outbreak.color == 0 || outbreak.color == 2){
				if(count0 > count1){
					gc.drawImage(outbreak.judge[1], 0, 0);
					outbreak.eff[4].play();
				}else{
					gc.drawImage(outbreak.judge[2], 0, 0);
					outbreak.eff[5].play();
				}
			}else if(count0 < count1){
				gc.drawImage(outbreak.judge[1], 0, 0);
				outbreak.eff[4].play();
			}else{
				gc.drawImage(outbreak.judge[2], 0, 0);
				outbreak.eff[5].play();
			}
		}
	}
	/** プレイヤーリスト通知関数
	 */
	@Override
	public void nortify(){
		outbreak.display.asyncExec(new Runnable(){
			public void run(){
		    	java.util.List<String> list = room.get_member();
		    	// A full room turns the button into skip and sets own color from the seat: in mode
		    	// 4 seats alternate 0,1,0,1, e.g. seat 3 gives 1; in other modes the seat index is
		    	// the color.
		    	if(size==list.size()){
		    		exit.setText("skip");
		    		exit.setImage(outbreak.button[1]);
		    		for(int i=0;i<size;i++){
		    			if(list.get(i).equals(outbreak.name)){
		    				outbreak.color = (room.get_mode()==4)? i%2: i;
		    				break;
		    				}
		    			}
		    		}
		    	// Only the first size members get seats; empty seats are cleared. A member with no
		    	// cached tipper is asked for with "tip <name>", and one already cached is shown
		    	// through tip.
		    	final int _size = (size > list.size())? list.size():size;
		    	for(int i=0;i<size;i++){
		    		if(i < _size){
		    			String member = list.get(i);
		    			tipper newtip;
		    			if((newtip = outbreak.get_tipper(member))==null){
		    				request("tip "+member);
		    			}else{
		    				tip(newtip);
		    			}
		    		}else{
		    			pic[i].setImage(null);
		    			lev[i].setImage(null);
		    			nam[i].setText("");
		    		}
		    	}
			}
		});
	}
	/**
	 * Runs redraw on the display thread and waits for it to finish, so it can be called from any
	 * thread.
	 */
	public void redrawer(){
		outbreak.display.syncExec( new Runnable(){
			public void run(){
				redraw();
			}
		});
	}
	public void img(final String str){}
	/** イメージ通知
	 * @param counts カウント
	 * @param str イメージ文字列
	 */
	public void img(int counts,String str){
		// A full state drops any reserved move, so no later echo is skipped against it.
		reserve_count = -1;
		this.counts = counts;
		for(int i=0;i<c.length;i++){
			// str gives one decimal digit per element in index order; e.g. "0312" sets elements 0
			// to 3 to 0, 3, 1 and 2.
			c[i].set_state(Character.digit(str.charAt(i),10));
		}
		outbreak.display.asyncExec(new Runnable(){
			public void run(){
				shell.setVisible(true);
				shell.open();
				redraw();
			}
		});
	}
	public void close(){}
	/** スペースウィンドウの初期化を行う。
	 * 
	 */
	public void init(){
		// Mode below 2 builds 64 squr, 2 or 3 builds 61 hexa, any other mode 81 squr9; img, act
		// and redraw all index c, so init must run first.
		size = room.get_size();
		if(room.get_mode()<2){
			c = new squr[64];
		for(int i=0;i<64;i++)
			c[i] = new squr(i,bgc);
		}else if(room.get_mode()<4){
		c = new hexa[61];
		for(int i=0;i<61;i++)
			c[i] = new hexa(i,bgc);
		}else{
			c = new squr9[81];
			for(int i=0;i<81;i++)
				c[i] = new squr9(i,bgc);
		}
		judge = false;
		// Color stays 6 when this player is not among the first size members, so redraw shows no
		// result.
		outbreak.color = 6;
		shell.setText(room.get_title());
    	java.util.List<String> list = room.get_member();
    	
    	for(int i=0;i<4;i++){
			arr[i].setImage(null);
			pic[i].setImage(null);
			lev[i].setImage(null);
			nam[i].setText("");
    	}
    	// The message list is emptied only if it holds lines.
    	if(count!=0){
    		count = 0;
    		mess.removeAll();
    	}
		exit.setText("exit");
		exit.setImage(outbreak.button[0]);
		int n = (size > list.size())? list.size():size;
		for(int i=0;i<n;i++){
			if(list.get(i).equals(outbreak.name)){
				outbreak.color = (room.get_mode()==4)? i%2: i;
				// Skip appears only when the room is already full.
				if(n>=size){
					exit.setText("skip");
					exit.setImage(outbreak.button[1]);
				}
				break;
				}
			}
	}
	/** 行動順通知関数
	 * @param name プレイヤー名
	 * @param color プレイヤーカラー
	 */
	public void acs(final String name,final int color){
		outbreak.display.asyncExec(new Runnable(){
			public void run(){
				if(name.equals("")){
					judge = true;
					redraw();	
				}else{
					judge = false;
			    	java.util.List<String> list = room.get_member();
			    	// In mode 4 the arrow image uses color modulo 2, matching how own color is
			    	// set.
			    	if(room.get_mode()==4){
			    		for(int i=0;i<size;i++)
							arr[i].setImage((i<list.size() && list.get(i).equals(name))? outbreak.arrow[color%2]:null);
			    	}else{
			    		for(int i=0;i<size;i++){
			    			arr[i].setImage((i<list.size() && list.get(i).equals(name))? outbreak.arrow[color]:null);
			    		}
			    	}
				}
			}
		});
		// This runs on the caller's thread, not in the queued task: only the named player gets a
		// target and a new timer thread, and others get 6, which blocks clicks and skip.
		if(outbreak.name.equals(name)){
			target = (room.get_mode()==4)? color%2:color;
			(gage = new Thread(this)).start();
		}else{
			target = 6;
		}
	}
	void request_act(int pre,int pos){
		// E.g. with counts at 7 this sends "act 8 pre pos" and reserves 8.
		reserve_count = counts+1;
		reserve_pre = pre;
		reserve_pos = pos;
		request("act "+reserve_count+" "+pre+" "+pos);
	}
	/** 行動通知
	 * @param counts カウント
	 * @param pre 動かし元のチップ
	 * @param pos 動かす先のチップ
	 */
	public void act(int counts,int pre,int pos){
		this.counts = counts;
		// An echo with the reserved count and the same squares was already applied by the click;
		// any other move with that count first undoes the local one through recover.
		if(counts == reserve_count){
			if(pre==reserve_pre && pos==reserve_pos){
				return;
			}else{
				for(int i=0;i<c.length;i++)
					c[i].recover();
			}
		}
		// The same three steps as the click handler, so the local and server paths leave the
		// elements alike.
		c[pos].set_state(c[pre].get_state());
		for(int i=0;i<c.length;i++)
			c[pos].replace(c[i],c[pre].get_state());
		c[pos].clear(c[pre]);
		redrawer();
		outbreak.eff[3].play();
	}
	/** キャンセル
	 * 
	 */
	public void cancel(){
		for(int i=0;i<c.length;i++)
			c[i].clean();
		redraw();
	}
	/** Ends this player's turn: true for the one caller that finds it still running.
	 */
	synchronized boolean take(){
		// Synchronized makes the test and the reset of target one step, so the second caller gets
		// false.
		if(target==6)return false;
		target=6;
		return true;
	}
	/** スレッド
	 * 
	 */
	public void run(){
		// Counts 30 down to 0, setting the bar each second, so a turn lasts about 31 seconds. An
		// interrupt only cuts a sleep short; the loop ends because take() has already set target
		// to 6.
		int intime = 30;
		while(!(intime<0 || target==6)){
			final int intime1 = intime;
			outbreak.display.asyncExec(new Runnable(){
				public void run(){
					progress.setSelection(intime1);
				}
			});
			try{
				Thread.sleep(1000);
			}catch(Exception e){}
			intime--;
		}
		// take() fails here if a click or skip already ended the turn, so a timeout "act" goes out
		// only when the clock got there first.
		if(take()){
			request("act");
			outbreak.display.asyncExec(new Runnable(){
				public void run(){
					cancel();
					progress.setSelection(0);
				}
			});
		}
	}
	@Override
	public void puz(int id,final String str){}
	@Override
	public void display_pre(int id, final String str1, final String str2, final String str3,final String str4,final String str5){}
	@Override
	public void display_pos(int id, final int x, final int y){}
	@Override
	public void display_pos(int id, final int x, final int y,final int z){}
	@Override
	public void display_pos(int id, final int x, final int y,final int z,final int w){}
	/**
	 * Caches t if it is new, then fills the seat whose member name matches, only among the first
	 * size seats.
	 */
	@Override
	public void tip(final tipper t){
		outbreak.display.asyncExec(new Runnable(){
			public void run(){
				if(outbreak.get_tipper(t.get_name())==null)outbreak.put_tipper(t);
				java.util.List<String> list = room.get_member();
				for(int i=0;i<list.size();i++){
					if(t.get_name().equals(list.get(i)) && i<size){
						pic[i].setImage(outbreak.get_player(t.get_name()).get_image());
						lev[i].setImage(outbreak.get_level(t.get_level()).get_image());
						nam[i].setText(t.get_name());
						break;
					}
				}
			}
		});
	}
}
