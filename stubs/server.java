/* Stand-in game server: not the real one, a plain replacement that lets outbreak and entry run
 * on this machine. Start it from the project's root: java stubs/server.java <port>
 * Accounts (name pass level iq comment) come from stubs/accounts.txt and live in memory, changed
 * by entry; quiz questions (answer c1 c2 c3 c4 question) come from stubs/quiz.txt. The lines are
 * those of ../shared/protocol.md.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class server{
	static final int ROOMMAX = 17;
	static final Object lock = new Object();
	static final Map<String,String[]> accounts = new HashMap<String,String[]>();
	static final List<user> users = new ArrayList<user>();
	static final room[] rooms = new room[ROOMMAX];
	static final List<String> quiz = new ArrayList<String>();
	static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	static final Random random = new Random();

	public static void main(String[] args) throws IOException{
		for(String l:Files.readAllLines(Paths.get("stubs/accounts.txt"))){
			String[] a = l.split(" ",5);
			accounts.put(a[0],new String[]{a[1],a[2],a[3],a.length>4? a[4]:""});
		}
		quiz.addAll(Files.readAllLines(Paths.get("stubs/quiz.txt")));
		for(int i=0;i<ROOMMAX;i++) rooms[i] = new room(i);
		ServerSocket ss = new ServerSocket(Integer.parseInt(args[0]));
		while(true) new user(ss.accept()).start();
	}

	/** Runs a step of a game later, under the lock. **/
	static void later(int seconds,Runnable r){
		timer.schedule(()->{synchronized(lock){r.run();}},seconds,TimeUnit.SECONDS);
	}
	static void all(String line){
		for(user u:users) u.send(line);
	}

	static class user extends Thread{
		Socket soc;
		PrintStream out;
		String name;
		int at = 0;
		user(Socket soc){
			this.soc = soc;
		}
		void send(String line){
			out.println(line);
		}
		public void run(){
			try{
				out = new PrintStream(soc.getOutputStream(),true,"UTF-8");
				BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream(),"UTF-8"));
				String line;
				while((line = in.readLine())!=null){
					synchronized(lock){
						if(!handle(line.split(" "),line)) break;
					}
				}
			}catch(IOException e){
			}finally{
				synchronized(lock){
					leave();
				}
			}
		}
		void leave(){
			if(users.contains(this)){
				rooms[at].remove(this);
				all("mov 17 "+name);
				users.remove(this);
			}
			try{soc.close();}catch(IOException e){}
		}
		/** @return false when the connection ends **/
		boolean handle(String[] a,String line){
			String[] acc;
			switch(a[0]){
			case "dbb":
				if(a.length<3 || accounts.containsKey(a[1])) send("no");
				else{
					accounts.put(a[1],new String[]{a[2],"1","100",rest(a,3)});
					send("acs");
				}
				return false;
			case "dbd":
				acc = accounts.get(a[1]);
				if(a.length<4 || acc==null || !acc[0].equals(a[2])) send("no");
				else{
					acc[0] = a[3];
					acc[3] = rest(a,4);
					send("acs");
				}
				return false;
			case "ack":
				acc = a.length==3? accounts.get(a[1]):null;
				if(acc==null || !acc[0].equals(a[2]) || find(a[1])!=null){
					send("mov");
					return true;
				}
				name = a[1];
				users.add(this);
				rooms[0].members.add(this);
				all("mov 00 "+name);
				for(int i=1;i<ROOMMAX;i++){
					if(rooms[i].members.isEmpty()) continue;
					send(rooms[i].new_line());
					send("mov "+rooms[i].number+rooms[i].names());
				}
				if(rooms[0].members.size()>1){
					rooms[0].members.remove(this);
					send("mov 00"+rooms[0].names());
					rooms[0].members.add(this);
				}
				return true;
			}
			if(name==null) return !a[0].equals("mov");
			room r = rooms[at];
			switch(a[0]){
			case "msg":
				for(user u:r.members) if(u!=this) u.send(line);
				break;
			case "tip":
				acc = accounts.get(a[1]);
				if(acc!=null) send("tip "+a[1]+" "+acc[1]+" "+acc[2]+" "+acc[3]);
				break;
			case "new":
				for(int i=1;i<ROOMMAX;i++){
					if(!rooms[i].members.isEmpty()) continue;
					rooms[i].set(Integer.parseInt(a[1]),a[2],a.length>3? a[3]:"");
					all(rooms[i].new_line());
					move(i);
					break;
				}
				break;
			case "mov":
				int n = Integer.parseInt(a[1]);
				if(n>=ROOMMAX) return false;
				move(n);
				break;
			default:
				r.play(this,a,line);
			}
			return true;
		}
		void move(int n){
			rooms[at].remove(this);
			at = n;
			room r = rooms[n];
			r.members.add(this);
			all("mov "+r.number+" "+name);
			if(n==0) return;
			send(r.img());
			if(r.playing && r.mode>8 && java.util.Arrays.equals(r.tbl[0],r.tbl[1])){
				if(r.said<=4) send("acs - 4");
				if(r.said==0) send("acs - 0");
			}
			if(!r.playing && r.members.size()==r.seats()) r.start();
		}
	}
	static user find(String name){
		for(user u:users) if(u.name.equals(name)) return u;
		return null;
	}
	static String rest(String[] a,int from){
		String s = "";
		for(int i=from;i<a.length;i++) s += (i>from? " ":"")+a[i];
		return s;
	}

	static class room{
		String number;
		int mode;
		String title,pass;
		List<user> members = new ArrayList<user>();
		boolean playing;
		/** board game: cells, moves made, seat to move, passes in a row **/
		int[] board;
		int count,turn,passes;
		/** quiz: question, answers of the seats, how many answered **/
		int seq,got;
		int[] answers;
		/** puzzle: the starting boards, both boards as they are played, the last countdown said **/
		String start;
		int[][] tbl;
		int said;
		room(int n){
			number = (n<10? "0":"")+n;
		}
		void set(int mode,String title,String pass){
			this.mode = mode;
			this.title = title;
			this.pass = pass;
			playing = false;
			board = first_board();
			count = 0;
			said = 11;
			start = solved();
		}
		String new_line(){
			return "new "+number+" "+mode+" "+title+(pass.equals("")? "":" "+pass);
		}
		String names(){
			String s = "";
			for(user u:members) s += " "+u.name;
			return s;
		}
		int seats(){
			return mode==8? 3:mode>8? 2:mode%2==0? 4:2;
		}
		int seat(user u){
			int i = members.indexOf(u);
			return i<seats()? i:-1;
		}
		void say(String line){
			for(user u:members) u.send(line);
		}
		void remove(user u){
			boolean seated = seat(u)>=0;
			members.remove(u);
			if(playing && seated) finish();
		}
		String img(){
			if(mode<6){
				String s = "";
				for(int v:board) s += v;
				return "img "+count+" "+s;
			}
			if(mode<9) return "img";
			return "img "+(playing? text(tbl[0])+text(tbl[1]):start+start);
		}
		void start(){
			playing = true;
			if(mode<6){
				turn = passes = 0;
				say("acs "+members.get(0).name+" 0");
			}else if(mode<9){
				seq = 0;
				later(1,()->ask(seq));
			}else{
				scramble();
				say(img());
				for(int k=10;k>=0;k--){
					final int n = k;
					later(11-k,()->{if(playing) say("acs - "+(said=n));});
				}
			}
		}
		/** The members go back to the lobby a few seconds after the game. **/
		void finish(){
			playing = false;
			later(4,()->{
				if(playing || members.isEmpty()) return;
				String s = names();
				for(user u:members){
					u.at = 0;
					rooms[0].members.add(u);
				}
				members.clear();
				all("mov 00"+s);
			});
		}
		void play(user u,String[] a,String line){
			int s = seat(u);
			if(!playing || s<0) return;
			switch(a[0]){
			case "act":
				if(mode>=6 || s!=turn) return;
				if(a.length==4){
					passes = 0;
					count = Integer.parseInt(a[1]);
					move(Integer.parseInt(a[2]),Integer.parseInt(a[3]));
					say(line);
				}else passes++;
				if(passes>=seats() || java.util.Arrays.stream(board).noneMatch(v->v==4)){
					say("acs");
					finish();
					return;
				}
				turn = (turn+1)%seats();
				say("acs "+members.get(turn).name+" "+turn);
				break;
			case "qma":
				if(mode<6 || mode>=9 || Integer.parseInt(a[1])!=seq || answers[s]>=0) return;
				answers[s] = Integer.parseInt(a[2]);
				if(++got==seats()) result(seq);
				break;
			case "puz":
				if(mode<9 || Integer.parseInt(a[1])!=s) return;
				for(char c:a[2].toCharArray()) slide(tbl[s],c-'!');
				for(user o:members) if(o!=u) o.send(line);
				if(solved(tbl[s])) finish();
				break;
			}
		}

		/* The board game: pieces in the corners, each seat's colour alike often. */
		int[] first_board(){
			int n = mode<2? 64:mode<4? 61:81;
			int[] b = new int[n];
			java.util.Arrays.fill(b,4);
			int colors = (mode==4)? 2:seats();
			int w = mode<2? 8:9;
			int[] corners = mode>=2 && mode<4?
				(colors==4? new int[]{0,4,60,56}:new int[]{0,4,34,60,56,26})
				:new int[]{0,w-1,n-1,n-w};
			for(int k=0;k<corners.length;k++) b[corners[k]] = k%colors;
			return b;
		}
		/** Steps between two cells: as a king on the squares, between hexagons on HeXA. **/
		int distance(int i,int j){
			if(mode>=2 && mode<4){
				int[] p = axial(i), q = axial(j);
				int dq = p[0]-q[0], dr = p[1]-q[1];
				return (Math.abs(dq)+Math.abs(dr)+Math.abs(dq+dr))/2;
			}
			int w = mode<2? 8:9;
			return Math.max(Math.abs(i%w-j%w),Math.abs(i/w-j/w));
		}
		int[] axial(int i){
			int row = 0;
			while(i>=9-Math.abs(row-4)){
				i -= 9-Math.abs(row-4);
				row++;
			}
			return new int[]{i+Math.max(-4,-4-(row-4)),row-4};
		}
		void move(int pre,int pos){
			int color = board[pre];
			board[pos] = color;
			for(int i=0;i<board.length;i++)
				if(distance(pos,i)==1 && board[i]!=4 && board[i]%2!=color%2) board[i] = color;
			if(distance(pre,pos)==2) board[pre] = 4;
		}

		/* The quiz: one question after another; the result when all seats answered or 20 s passed. */
		void ask(int n){
			if(!playing || n!=seq) return;
			if(seq>=quiz.size()){
				finish();
				return;
			}
			String[] q = quiz.get(seq).split(" ",6);
			answers = new int[seats()];
			java.util.Arrays.fill(answers,-1);
			got = 0;
			say("qma "+seq+" "+q[1]+" "+q[2]+" "+q[3]+" "+q[4]+" "+q[5]);
			later(20,()->result(n));
		}
		void result(int n){
			if(!playing || n!=seq) return;
			String s = "qma";
			for(int v:answers) s += " "+Math.max(v,0);
			say(s+" "+quiz.get(seq).split(" ")[0]);
			seq++;
			later(3,()->ask(seq));
		}

		/* The puzzle race: tiles '!'+value, 0 the gap; on 5x5 tile 24 never moves. */
		int width(){
			return mode==9? 4:5;
		}
		String solved(){
			int n = width()*(mode==11? 5:4);
			String s = "";
			for(int i=1;i<=n;i++) s += (char)('!'+i%n);
			return s;
		}
		void scramble(){
			int[] t = parse(solved());
			while(solved(t)){
				for(int k=0;k<500;k++){
					int gap = 0;
					while(t[gap]!=0) gap++;
					int[] next = {gap-1,gap+1,gap-width(),gap+width()};
					int c = next[random.nextInt(4)];
					if(c<0 || c>=t.length || (c%width()!=gap%width() && c/width()!=gap/width())) continue;
					slide(t,c);
				}
			}
			start = text(t);
			tbl = new int[][]{parse(start),parse(start)};
		}
		String text(int[] t){
			String s = "";
			for(int v:t) s += (char)('!'+v);
			return s;
		}
		int[] parse(String s){
			int[] t = new int[s.length()];
			for(int i=0;i<t.length;i++) t[i] = s.charAt(i)-'!';
			return t;
		}
		/** The tile at c slides into the gap beside it, as table.move does. **/
		void slide(int[] t,int c){
			int w = width();
			if(c<0 || c>=t.length || t[c]==0 || (mode==11 && t[c]==24)) return;
			for(int g:new int[]{c-1,c-w,c+1,c+w}){
				if(g<0 || g>=t.length || (g%w!=c%w && g/w!=c/w) || t[g]!=0) continue;
				t[g] = t[c];
				t[c] = 0;
				return;
			}
		}
		/** As table.isover and table55.isover: the tiles in order, the gap last. **/
		boolean solved(int[] t){
			int k = 1;
			for(int v:t){
				if(mode==11 && v==24) continue;
				if(v!=k++) return k==t.length+(mode==11? 0:1);
			}
			return true;
		}
	}
}
