/*
 * Shows the login dialog. OK strips spaces from both fields and, if both are non-empty, stores the
 * user name in outbreak.name and sends "ack <user> <pass>" through request. Cancel calls
 * outbreak.close. nortify marks the dialog "incorrect" and clears the password on the UI thread.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class login extends window {
	Text user,pass;
	Button ok,cancel;
	public login(final Shell lsh){
		super(lsh);
		shell.setText("Welcome!!");
		shell.setSize(150,100);
		GridLayout layout=new GridLayout();
		layout.numColumns=2;
		shell.setLayout(layout);
		new Label(shell,SWT.NULL).setText("user");
		user=new Text(shell,SWT.NULL);
		user.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(shell,SWT.NULL).setText("passwd");
		pass=new Text(shell,SWT.PASSWORD);
		pass.setLayoutData(new GridData(GridData.FILL_BOTH));
		ok=new Button(shell,SWT.PUSH);
		ok.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			// Spaces are removed because the command is split on spaces, so "a b" becomes "ab"; if
			// either field ends up empty, the title shows "incorrect", both fields are cleared and
			// nothing is sent.
			final String user_name=user.getText().replaceAll(" ","");
			final String user_pass=pass.getText().replaceAll(" ","");
			if(user_name.equals("")||user_pass.equals("")){
				shell.setText("incorrect");
				user.setText("");
				pass.setText("");
			}else{
				// The name is stored before the ack is sent, so outbreak.name is already set, and
				// the lobby uses it as its chat prefix.
				outbreak.name=user_name;
				request("ack "+user_name+" "+user_pass);
			}
		}});
		cancel=new Button(shell,SWT.PUSH);
		cancel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		cancel.setText("Cancel");
		cancel.addSelectionListener(new SelectionAdapter(){public void widgetSelected(final SelectionEvent e){
			outbreak.close();
		}});
	}
	/**
	 * Runs through asyncExec so it can be called off the UI thread; it keeps the user name and
	 * clears only the password.
	 */
	public void nortify(){
		outbreak.display.asyncExec(new Runnable(){public void run(){
			shell.setText("incorrect");
			pass.setText("");
		}});
	}
	public void init(){
		shell.setVisible(true);shell.open();
	}
	/**
	 * These callbacks, including message and tip, have empty bodies here, so the login window
	 * ignores them.
	 */
	public void display_pre(final int flag,final String arg,final String my,final String op,final String one,final String two){}
	public void display_pos(final int flag,final int my,final int op){}
	public void display_pos(final int flag,final int my,final int op,final int n){}
	public void display_pos(final int flag,final int my,final int op,final int n,final int p){}
	public void act(final int n,final int my,final int op){}
	public void acs(final String my, final int n){}
	public void message(final String arg){}
	public void puz(final int flag,final String ret){}
	public void tip(final tipper ltipper){}
	public void close(){}
	public void img(final String arg){}
	public void img(final int num,final String arg){}
}
