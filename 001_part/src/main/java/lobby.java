/*
 * Builds the lobby window: a room list with a member column, a chat list with the current room's
 * members, a chat entry row, a room-creation button and a scrolling banner browser, plus three
 * borderless pop-up shells for a room password, a new room and a player card. User actions become
 * space-separated text commands passed to request ("msg", "mov", "new", "tip"). nortify rebuilds
 * the lists from outbreak on the UI thread. Selecting a room shows its members, and
 * double-clicking it either joins at once or asks for the password first.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class lobby extends window {
	/**
	 * info holds one line per room whose first two characters are the room number, which
	 * name2_update and request_entry read with substring(0,2); name2 lists the members of the room
	 * selected in info, name the members of the current room.
	 */
	List info,name,name2;
	Text text,pass,title,pass2,com;
	Button make,exit,ok,cancel,ok2,cancel2,ok3;
	Label plabel,pic,no,iq,nam,lev;
	Combo combo;
	Browser br;
	/**
	 * update_banner picks one of these query fragments at random and places it between
	 * banner_frame and banner_end.
	 */
	static String[] banner_kinds=new String[]{
		"st1&mode=videogames-jp&search=nintendo","st1&mode=videogames-jp&search=ps","st1&mode=videogames-jp&search=xbox",
		"bn1&mode=books-jp&browse=466300",
		"bn1&mode=dvd-jp&browse=562016","bn1&mode=dvd-jp&browse=562014",
		"bn1&mode=music-jp&browse=569294","bn1&mode=music-jp&browse=569170","bn1&mode=music-jp&browse=562052",
		"bn1&mode=classical-jp&browse=562032",
	};
	/**
	 * The script scrolls the page one pixel every 40 ms from x=10 until x reaches 468, the iframe
	 * width, then jumps back to (10,20).
	 */
	static String banner_page="<body bgcolor=\"#000000\" onload=\"Scroll()\"><script language=\"javascript\"><!--\n"+"dx=10;function Scroll(){window.scroll(dx,20);dx=dx+1;if(dx<468)setTimeout(\"Scroll()\",40);else window.scroll(10,20);}\n"+"--></script>";
	static String banner_frame="<iframe src=\"http://rcm-jp.amazon.co.jp/e/cm?t=YOUR_ASSOCIATE_TAG&o=9&p=13&l=",
	banner_end="&fc1=FFFF66&=1&lc1=99CCFF&&#108;&#116;1=_blank&bg1=000000&f=ifr\" marginwidth=\"0\" marginheight=\"0\" width=\"468\" height=\"60\" border=\"0\" frameborder=\"0\" style=\"border:none;\" scrolling=\"no\"></iframe></body>";
	/**
	 * set_room runs before the title is read from lroom; the shell is laid out top to bottom as a
	 * vertical sash (rooms over chat), the chat entry row, then the banner browser, and the three
	 * pop-up shells are built last and stay hidden.
	 */
	public lobby(final Shell lsh,final room lroom){
		super(lsh);
		set_room(lroom);
		lsh.setText(lroom.get_title());
		lsh.setSize(600,400);
		lsh.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		lsh.setLayout(new GridLayout());
		final SashForm form=new SashForm(lsh,SWT.VERTICAL);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite small=new Composite(form,SWT.NULL);
		GridLayout pane_layout=new GridLayout();
		pane_layout.numColumns=2;
		pane_layout.marginWidth=0;
		pane_layout.marginHeight=0;
		small.setLayout(pane_layout);
		// A single click refreshes the member column through name2_update; a double-click or Enter
		// (default selection) tries to enter the room through request_entry.
		info=new List(small,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		info.setLayoutData(new GridData(GridData.FILL_BOTH));
		info.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent arg0){
				request_entry();
			}
			public void widgetSelected(SelectionEvent arg0){
				name2_update();
			}
		});
		info.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		info.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		name2=new List(small,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		GridData name2_data=new GridData(GridData.FILL_VERTICAL);
		// widthHint 40 keeps the member column narrow while the room list takes the rest of the
		// row.
		name2_data.widthHint=40;
		name2.setLayoutData(name2_data);
		name2.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent arg0){
				request_name2();
			}
		});
		name2.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		name2.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		small=new Composite(form,SWT.NULL);
		pane_layout=new GridLayout();
		pane_layout.numColumns=2;
		pane_layout.marginWidth=0;
		pane_layout.marginHeight=0;
		small.setLayout(pane_layout);
		mess=new List(small,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		mess.setLayoutData(new GridData(GridData.FILL_BOTH));
		mess.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		mess.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		mess.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent ev){
				// F3 copies the text after "name: " of the selected line
				if(ev.keyCode==SWT.F3){
					List src=(List)ev.getSource();
					String[] arr=src.getSelection();
					if(arr.length==0) return;
					// For the line "bob: hi there" the clipboard receives "hi there"; a line
					// without ": " is ignored.
					int index=arr[0].indexOf(": ");
					if(index==-1) return;
					// A new Clipboard is made per key press and disposed right after setContents,
					// so no native clipboard handle outlives the handler.
					Clipboard clip=new Clipboard(outbreak.display);
					clip.setContents(new Object[]{arr[0].substring(index+2)},new Transfer[]{TextTransfer.getInstance()});
					clip.dispose();
				}
			}
		});
		name=new List(small,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		GridData name_data=new GridData(GridData.FILL_VERTICAL);
		name_data.widthHint=40;
		name.setLayoutData(name_data);
		name.addSelectionListener(new SelectionAdapter(){
			public void widgetDefaultSelected(SelectionEvent arg0){
				request_name();
			}
		});
		name.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		name.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		Composite small2=new Composite(lsh,SWT.NULL);
		small2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout=new GridLayout();
		layout.numColumns=2;
		layout.marginWidth=0;
		layout.marginHeight=0;
		small2.setLayout(layout);
		text=new Text(small2,SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		text.addKeyListener(new KeyAdapter(){public void keyPressed(final KeyEvent e){
			// The local echo uses the same "name: text" form that F3 parses, and the text goes out
			// unchanged after "msg <name> ", spaces included; an empty line sends nothing.
			if(e.character=='\r'){
				String str=text.getText();
				if(str.equals("")==false){
					message(outbreak.name+": "+str);
					request("msg "+outbreak.name+" "+str);
					text.setText("");
				}
			}
		}});
		text.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		text.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		make=new Button(small2,SWT.FLAT);
		make.setImage(outbreak.lobbi);
		make.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		make.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			shell3.setVisible(true);shell3.open();
		}});
		br=new Browser(lsh,SWT.NULL);
		br.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		update_banner();
		// In shell2, the label no holds the room number that request_entry writes and the OK
		// handler reads back.
		shell2=new Shell(outbreak.display,SWT.NO_TRIM);
		GridLayout shell2_layout=new GridLayout();
		shell2_layout.numColumns=5;
		shell2.setLayout(shell2_layout);
		shell2.setSize(200,30);
		new Label(shell2,SWT.NULL).setText("room#");
		no=new Label(shell2,SWT.NULL);
		pass=new Text(shell2,SWT.PASSWORD);
		pass.setLayoutData(new GridData(GridData.FILL_BOTH));
		ok=new Button(shell2,SWT.NULL);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			// If the room is empty by now, the field is cleared and nothing is sent; otherwise
			// "mov num" is sent only when the typed text equals the room's password, and on a
			// mismatch the typed text stays in the field.
			int num=Integer.parseInt(no.getText());
			if(outbreak.rooms[num].isempty()){
				pass.setText("");
			}else{
				if(pass.getText().equals(outbreak.rooms[num].get_passwd())){
					request("mov "+num);
					update_banner();
				}
			}
			shell2.setVisible(false);
		}});
		cancel=new Button(shell2,SWT.NULL);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			pass.setText("");
			shell2.setVisible(false);
		}});
		// shell3 creates a room; the combo lists attribute in index order so selecttoint can map
		// the chosen text back to its index.
		shell3=new Shell(outbreak.display,SWT.NO_TRIM);
		GridLayout shell3_layout=new GridLayout();
		shell3_layout.numColumns=2;
		shell3.setLayout(shell3_layout);
		shell3.setSize(160,100);
		new Label(shell3,SWT.NULL).setText("game");
		combo=new Combo(shell3,SWT.READ_ONLY);
		combo.add(attribute[0]);
		combo.add(attribute[1]);
		combo.add(attribute[2]);
		combo.add(attribute[3]);
		combo.add(attribute[4]);
		combo.add(attribute[5]);
		combo.add(attribute[6]);
		combo.add(attribute[7]);
		combo.add(attribute[8]);
		combo.add(attribute[9]);
		combo.add(attribute[10]);
		combo.add(attribute[11]);
		combo.select(0);
		new Label(shell3,SWT.NULL).setText("title");
		title=new Text(shell3,SWT.NULL);
		title.setLayoutData(new GridData(GridData.FILL_BOTH));
		title.setText("");
		new Label(shell3,SWT.NULL).setText("pass"); 
		pass2=new Text(shell3,SWT.PASSWORD);
		pass2.setLayoutData(new GridData(GridData.FILL_BOTH));
		ok2=new Button(shell3,SWT.NULL);
		ok2.setText("OK");
		ok2.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			// Spaces are replaced because the command is split on spaces: title "my room", pass "a
			// b" and game "HeXA 1vs1" send "new 3 my_room ab"; an empty title becomes "no_title",
			// and the rewritten values stay in the fields.
			title.setText(title.getText().replaceAll(" ","_"));
			if(title.getText().equals(""))title.setText("no_title");
			pass2.setText(pass2.getText().replaceAll(" ",""));
			request("new "+selecttoint(combo)+" "+title.getText()+" "+pass2.getText());
			update_banner();
			shell3.setVisible(false);
		}});
		cancel2=new Button(shell3,SWT.NULL);
		cancel2.setText("Cancel");
		cancel2.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			shell3.setVisible(false);
		}});
		// The player card uses fixed bounds stacked down its 240-pixel height: picture 0–80, level
		// 80–100, IQ 100–120, name 120–140, comment 140–220, close button 220–240.
		tips=new Shell(outbreak.display,SWT.NO_TRIM);
		tips.setSize(80,240);
		pic=new Label(tips,SWT.NULL);
		pic.setBounds(new Rectangle(0,0,80,80));
		pic.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		lev=new Label(tips,SWT.NULL);
		lev.setBounds(new Rectangle(0,80,80,20));
		lev.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		iq=new Label(tips,SWT.CENTER);
		iq.setBounds(new Rectangle(0,100,80,20));
		iq.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		iq.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		nam=new Label(tips,SWT.CENTER);
		nam.setBounds(new Rectangle(0,120,80,20));
		nam.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		nam.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		com=new Text(tips,SWT.MULTI|SWT.WRAP);
		com.setBounds(new Rectangle(0,140,80,80));
		com.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		com.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		com.setEditable(false);
		ok3=new Button(tips,SWT.NULL);
		ok3.setBounds(new Rectangle(0,220,80,20));
		ok3.setImage(outbreak.button[2]);
		ok3.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			tips.setVisible(false);
		}});
		lsh.addShellListener(new ShellListener(){
			public void shellActivated(final ShellEvent e){}
			// Closing the lobby sends a move to room number outbreak.ROOMMAX, and only after that
			// clears outbreak.soc.
			public void shellClosed(final ShellEvent e){
				request("mov "+outbreak.ROOMMAX);outbreak.soc=null;}
			public void shellDeactivated(final ShellEvent e){}
			public void shellDeiconified(final ShellEvent e){}
			public void shellIconified(final ShellEvent e){}
		});
	}
	/**
	 * A game type's index here is the number sent in the "new" command.
	 */
	static String[] attribute={
		"LIFE 2vs2","LIFE 1vs1",
		"HeXA 2vs2","HeXA 1vs1",
		"FALA 2vs2","FALA 1vs1",
		"QQSP 4","QQSP 2","SVSP 3",
		"P4x4 1vs1","P5x4 1vs1","P5x5 1vs1"
	};
	/**
	 * Linear search on the combo text, for example "QQSP 2" gives "7"; text matching no entry
	 * gives "0".
	 */
	public String selecttoint(Combo combo){
		String attr=combo.getText();
		for(int i=0;i<attribute.length;i++){
			if(attribute[i].equals(attr)) return Integer.toString(i);
		}
		return "0";
	}
	/**
	 * info is single-select, so the first selected row is the only one: a row starting "05" fills
	 * name2 from outbreak.rooms[5], and with no selection name2 is emptied.
	 */
	public void name2_update(){
		int size=info.getItemCount();
		for(int i=0;i<size;i++){
			if(info.isSelected(i)){
				String item=info.getItem(i);
				if(name2!=null){
					name2.removeAll();
					int num=Integer.parseInt(item.substring(0,2));
					java.util.List<String> mem=outbreak.rooms[num].get_member();
					for(String m:mem){
						name2.add(m);
					}
				}
				return;
			}
		}
		if(name2!=null) name2.removeAll();
	}
	/**
	 * syncExec makes the caller wait until the UI thread has run the refresh; outbreak.update_info
	 * runs before get_info is read, and because info.removeAll drops the selection, the later
	 * name2_update call empties name2.
	 */
	public void nortify(){
		outbreak.display.syncExec(new Runnable(){public void run(){
			outbreak.update_info();
			if(info!=null){
				info.removeAll();
				for(String s:outbreak.get_info()){
					info.add(s);
				}
			}
			name2_update();
			if(name!=null){
				name.removeAll();
				for(String mem:room.get_member()){
					name.add(mem);
				}
			}
		}});
	}
	/**
	 * A room with a non-empty password opens shell2 with the room number in no; otherwise "mov
	 * num" is sent and the banner is reloaded at once.
	 */
	public void request_entry(){
		int size=info.getItemCount();
		for(int i=0;i<size;i++){
			if(info.isSelected(i)){
				String item=info.getItem(i);
				int num=Integer.parseInt(item.substring(0,2));
				if(outbreak.rooms[num].get_passwd().equals("")==false){
					no.setText(""+num);
					shell2.setVisible(true);
					shell2.open();
				}else{
					request("mov "+num);
					update_banner();
				}
				break;
			}
		}
	}
	/**
	 * asyncExec lets this run from any thread; a tipper not yet cached under its name is stored
	 * first, so later clicks on that member are shown without sending a request.
	 */
	public void tip(final tipper ltipper){
		outbreak.display.asyncExec(new Runnable(){public void run(){
			if(outbreak.get_tipper(ltipper.get_name())==null){
				outbreak.put_tipper(ltipper);
			}	
			// The picture and level image come from outbreak lookups by player name and level, so
			// both entries must exist when the card is filled.
			pic.setImage(outbreak.get_player(ltipper.get_name()).get_image());
			lev.setImage(outbreak.get_level(ltipper.get_level()).get_image());
			iq.setText("IQ: "+ltipper.get_iq());
			nam.setText(ltipper.get_name());
			com.setText(ltipper.get_comment());
			tips.setVisible(true);
			tips.open();
		}});
	}
	/**
	 * A cached tipper is shown directly; otherwise "tip <member>" is sent through request and
	 * nothing is shown yet.
	 */
	public void request_name(){
		int size=name.getItemCount();
		for(int i=0;i<size;i++){
			if(name.isSelected(i)){
				final String member=name.getItem(i);
				final tipper ltipper=outbreak.get_tipper(member);
				if(ltipper==null){
					request("tip "+member);
				}else{
					tip(ltipper);
				}
				break;
			}
		}
	}
	/**
	 * Works like request_name, but for the member column of the selected room.
	 */
	public void request_name2(){
		int size=name2.getItemCount();
		for(int i=0;i<size;i++){
			if(name2.isSelected(i)){
				final String member=name2.getItem(i);
				final tipper ltipper=outbreak.get_tipper(member);
				if(ltipper==null){
					request("tip "+member);
				}else{
					tip(ltipper);
				}
				break;
			}
		}
	}
	/**
	 * Math.random() is below 1, so the index stays within 0 to length-1: 0.95 times 10 entries
	 * gives 9, the last one.
	 */
	public void update_banner(){
		outbreak.display.asyncExec(new Runnable(){public void run(){
			br.setText(banner_page+banner_frame+banner_kinds[(int)(Math.random()*banner_kinds.length)]+banner_end);
		}});
	}
	public void init(){
		shell.setVisible(true);shell.open();
	}
	/**
	 * These callbacks have empty bodies, so calls to them do nothing in the lobby.
	 */
	public void display_pre(final int flag,final String arg,final String my,final String op,final String one,final String two){}
	public void display_pos(final int flag,final int my,final int op){}
	public void display_pos(final int flag,final int my,final int op,final int n){}
	public void display_pos(final int flag,final int my,final int op,final int n,final int p){}
	public void act(final int n,final int my,final int op){}
	public void acs(final String my, final int n){}
	public void puz(final int flag,final String ret){}
	public void close(){}
	public void img(final String arg){}
	public void img(final int num,final String arg){}
	/**
	 * Both shells are built hidden in the constructor; tip shows tips, and request_entry shows
	 * shell2.
	 */
	Shell tips,shell2;
}
