/*
 * Registers a new user, or changes an existing user's password and comment, through a line-based
 * socket server, using an SWT form; it can then upload a small JPEG to a URL built from the upload
 * base. The constructor reads the server, port, marker-file prefix and upload base from args,
 * builds the form, and runs the event loop until the shell is disposed. Whether the marker file
 * exists picks the mode. When it is absent, OK sends "dbb" and writes the marker after an "acs"
 * reply; when it is present, OK sends "dbd" with the old password. The widgets and settings are
 * static fields shared by the listeners and helpers.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class entry{
    
	/**
	 * Caps the picture size at selection and sizes the upload buffer, so one read in send covers
	 * any file that passed the check.
	 */
	static final int BYTEMAX = 5000;
	static Display display;
	static Shell shell;
	static String server;
	static String ftp;
	/**
	 * An empty path means no picture was chosen, and send then uploads nothing.
	 */
	static String img = "";
	static File check;
    static int port;
    static Text user;
    static Text oldpass;
    static Text newpass;
    static Text newpass2;
    static Text comment;
    static Button ok;
    static Button cancel;
    static Button select;

	public static void main(String[] args){
		new entry(args);
	}

	public entry(String[] args){
		server = args[0];
		port = Integer.parseInt(args[1]);
		// The prefix is joined with no separator, so "/home/a/" names "/home/a/outbreak".
		check = new File(args[2] + "outbreak");
		ftp = args[3];

		Label l;

		display = new Display();
		shell = new Shell(display, SWT.TITLE);
		shell.setText(check.exists()?"Change!!":"New entry!!");
		shell.setSize(150, 600);
		GridLayout grid = new GridLayout();
		grid.numColumns = 2;
		shell.setLayout(grid);

		l = new Label(shell, SWT.NONE);
		l.setText("user");
		user = new Text(shell, SWT.SINGLE);
		user.setTextLimit(8);

		// In new-entry mode oldpass stays null, and only the change branch of the OK handler reads
		// it.
		if(check.exists()){
			l = new Label(shell, SWT.NONE);
			l.setText("old pass");
			oldpass = new Text(shell, SWT.PASSWORD);
			oldpass.setTextLimit(8);
		}

		
		l = new Label(shell, SWT.NONE);
		l.setText("new pass");
		newpass = new Text(shell, SWT.PASSWORD);
		newpass.setTextLimit(8);

		l = new Label(shell, SWT.NONE);
		l.setText("new pass");
		newpass2 = new Text(shell, SWT.PASSWORD);
		newpass2.setTextLimit(8);

		l = new Label(shell, SWT.NONE);
		l.setText("comment");
		comment = new Text(shell, SWT.SINGLE);
		comment.setTextLimit(64);

		l = new Label(shell, SWT.NONE);
		l.setText("picture");
		select = new Button(shell, SWT.NONE);
		select.setText("Select");
		select.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				FileDialog fd = new FileDialog(shell, SWT.OPEN);
				fd.setFilterExtensions(new String[]{"*.jpg;*.jpeg"});
				if(fd.open() == null)
					return;
				String path = fd.getFilterPath() + File.separator + fd.getFileName();
				// A file over 5000 bytes is rejected, and img keeps any earlier choice.
				if(new File(path).length() > BYTEMAX){
					MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
					mb.setMessage("less than " + BYTEMAX +" byte");
					mb.open();
					return;
				}
				((Button) e.getSource()).setText("Setting");
				img = path;
			}
		});

		ok = new Button(shell, SWT.NONE);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				Socket s = null;
				IOException fault = null;
				BufferedReader r;
				PrintWriter w;

				boolean accepted = false;
				if(!check.exists()){
					if(!nullcheck("user", user.getText()))
						return;
					if(!samecheck(newpass.getText(), newpass2.getText()))
						return;

					try{
						s = new Socket(server, port);
						r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						w = new PrintWriter(s.getOutputStream(), true);
						// Fields are space-separated; user and password are trimmed, and the
						// comment is sent as typed. Only a reply line equal to "acs" counts as
						// success, and a different line or end of stream counts as rejection.
						w.println("dbb " + user.getText().trim() + " " + newpass.getText().trim() + " " + comment.getText());
						if("acs".equals(r.readLine()))
							accepted = true;
					}catch(IOException ie){
						fault = ie;
					}finally{
						close(s);
						// Because the inner finally always runs, send and shell.close still happen
						// even if writing the marker fails; the return in the catch only skips
						// further handling.
						if(accepted){
							try{
								FileWriter fw = new FileWriter(check);
								fw.write("checkout");
								fw.close();
							}catch(IOException io){
								return;
							}finally{
								send();
								shell.close();
							}
						}else if(fault != null)
							ioerr("connection", fault);
						else
							existerr();
					}
				}else{
					if(!nullcheck("user", user.getText()))
						return;
					if(!nullcheck("old pass", oldpass.getText()))
						return;

					// Leaving both new-password fields blank keeps the password, since the old one
					// is copied into both and sent as the new one.
					if(newpass.getText().trim().equals("") && newpass2.getText().trim().equals("")){
						newpass.setText(oldpass.getText().trim());
						newpass2.setText(oldpass.getText().trim());
					}else if(!samecheck(newpass.getText().trim(), newpass2.getText().trim()))
						return;

					try{
						s = new Socket(server, port);
						r = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						w = new PrintWriter(s.getOutputStream(), true);
						w.println("dbd " + user.getText().trim() + " " + oldpass.getText().trim() + " " + newpass.getText().trim() + " " + comment.getText());
						if("acs".equals(r.readLine()))
							accepted = true;
					}catch(IOException io){
						fault = io;
					}finally{
						close(s);
						// A reply other than "acs", with no I/O error, is reported as a wrong old
						// password.
						if(accepted){
							send();
							shell.close();
						}else if(fault != null)
							ioerr("connection", fault);
						else
							incorrect();
					}
				}
			}
		});

		cancel = new Button(shell, SWT.NONE);
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				shell.close();
			}
		});

		shell.pack();
		shell.open();

		// The constructor, and therefore main, returns only after the shell is disposed by OK or
		// Cancel.
		while(!shell.isDisposed()){
		  if(!display.readAndDispatch())
		    display.sleep();
		}
	}

	/**
	 * Trims before testing, so whitespace-only input counts as blank and shows "<key> is null".
	 */
	public boolean nullcheck(String key, String val){
		if(val.trim().equals("")){
			MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
			mb.setMessage(key + " is null");
			mb.open();
			return false;
		}
		return true;
	}

	public boolean samecheck(String test1, String test2){
		// A blank field shows two dialogs: for "" and "abc", nullcheck shows "new pass is null",
		// and then the mismatch message follows.
		if(nullcheck("new pass", test1) && nullcheck("new pass", test2) && test1.equals(test2)){
			return true;
		}else{
			MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
			mb.setMessage("not identify new pass");
			mb.open();
			return false;
		}
	}

	public void existerr(){
    		MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
    		mb.setMessage("user is already exist");
		mb.open();
	}

	public void incorrect(){
		MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
    		mb.setMessage("old pass is incorrect");
		mb.open();
	}

	public void ioerr(String key, IOException io){
		MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
		mb.setMessage(key + " is failed: " + io.getMessage());
		mb.open();
	}

	/**
	 * A null socket is skipped, and errors while closing are ignored.
	 */
	public void close(Socket s){
		try{
			if(s != null)
				s.close();
		}catch(IOException io){
		}
	}

	public void send(){
		if(!img.equals("")){
			try(InputStream is = new FileInputStream(img);
				OutputStream os = new URL(ftp + "user/" + user.getText().trim() + ".jpg").openConnection().getOutputStream()){
				byte[] buf = new byte[BYTEMAX];
				int len;
				// Writes the bytes returned by one read of at most BYTEMAX bytes.
				if((len = is.read(buf)) != -1)
					os.write(buf, 0, len);
			}catch(IOException io){
				// Errors are shown as "upload is failed: <message>".
				ioerr("upload", io);
			}
		}
	}
}
