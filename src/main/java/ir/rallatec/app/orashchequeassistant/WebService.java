/*
 * Downloads cheque payment and receipt lists from a DataSnap REST server and replaces the
 * server-imported rows of the local database with them. A caller sets ip, port, isArchive and
 * chequeTypes through the chained setters, then calls getData, which starts MyAsyncTask_Cheque. In
 * that task, onPreExecute opens the progress dialog. doInBackground checks the app's run status,
 * fetches counts and readers, and rewrites the local rows while publishing progress. onPostExecute
 * reloads the lists on success, shows the result message and closes the dialog. The task and the
 * outer class share the configuration fields and progressBar.
 */
package ir.rallatec.app.orashchequeassistant;

import android.os.AsyncTask;
import android.util.Log;

import ir.rallatec.app.orashchequeassistant.database.DataBaseHelper;
import ir.rallatec.app.orashchequeassistant.enums.ChequeTypes;
import ir.rallatec.app.orashchequeassistant.struct.StructChequePayment;
import ir.rallatec.app.orashchequeassistant.struct.StructChequeReciept;
import ir.rallatec.app.orashchequeassistant.utils.MyLib;
import ir.rallatec.app.orashchequeassistant.view.dialog.MyCustomProgressDialog;
import ir.rallatec.embarcadero.javaandroid.DBXException;
import ir.rallatec.embarcadero.javaandroid.DSProxy;
import ir.rallatec.embarcadero.javaandroid.DSRESTConnection;
import ir.rallatec.embarcadero.javaandroid.TDBXReader;

public class WebService {
	// Private Variable
	private String ip;
	private int port;
	int recoed_count = 0;
	/**
	 * Created anew by showLoading on every run, then updated by onProgressUpdate and closed by
	 * stopLoading, so those two rely on showLoading having run first.
	 */
	private MyCustomProgressDialog progressBar;
	/**
	 * When true, imported cheques whose server status is non-zero are stored with archive = 1.
	 */
	private boolean isArchive;
	/**
	 * Chooses which lists doInBackground downloads. When it is null, neither list is fetched and
	 * nothing local is deleted, yet the run still reports success.
	 */
	private ChequeTypes chequeTypes;

    /**
     * A status of 0 means success and -1 means a connection or read failure. Any other value is
     * the server's run status for this app version, and the message text then comes from the
     * server.
     */
    private class StructResult {
    	public int status;
    	public String message;
    }

    // Private Functions
    private DSRESTConnection getConnection() {
    	// A new connection is built for each task, so ip or port changes take effect on the next
    	// getData call.
    	DSRESTConnection connection = new DSRESTConnection();
    	connection.setHost(ip);
        connection.setPort(port);
		return connection;
    }

    private class MyAsyncTask_Cheque extends AsyncTask<Void, Integer, StructResult> {
    	
    	/**
    	 * counter runs across both loops and totalcounter is the sum of both server counts, so the
    	 * dialog shows one combined progress for payments and receipts.
    	 */
    	int counter = 0;
    	int totalcounter = 0;
    	
    	@Override
        protected StructResult doInBackground(Void... arg0) {
        	StructResult result = new StructResult();
        	result.status = -1;
    	    DSRESTConnection connection = getConnection();
	    	DSProxy.TServerMethods1 proxy = new DSProxy.TServerMethods1(connection);				    	
            try {
            	//Check Status
            	result.status = proxy.GetRunAppStatus(MyLib.getAppVersion());            			
            	if (result.status != 0) {
            		result.message = proxy.GetMessageStatus(result.status);            			
            		return result;            			
            	}
            				
            	TDBXReader reader = null;
            	TDBXReader reciept_reader = null;
            	
    			// Both readers are obtained before any deletion, so a failure while fetching
    			// leaves the local data untouched.
    			if (getChequeTypes() == ChequeTypes.ctChequePayment || getChequeTypes() == ChequeTypes.ctBoth) {
    				totalcounter += proxy.GetPaymentChequeList_Count(true);
    				reader = proxy.GetPaymentChequeList(true);
    			}
    			if (getChequeTypes() == ChequeTypes.ctChequeReciept || getChequeTypes() == ChequeTypes.ctBoth) {
    				totalcounter += proxy.GetRecieptChequeList_Count(true);
    				reciept_reader = proxy.GetRecieptChequeList(true);
    			}
    			
    			Log.i("recCount", totalcounter + "");
    			
            	if (reader != null) {
            		// Only rows with type 0 are removed, which is the type every imported row gets
            		// below, so rows of other types survive a sync. Because the delete comes
            		// before the loop, an exception partway through leaves only the rows inserted
            		// so far.
            		DataBaseHelper.DeleteAll_CheuqePayment("(type = 0)");
            		while (reader.next()) { 
					StructChequePayment chequePayment =  new StructChequePayment();

                    // The id, chequedate, price, serial, bank, fullname and description columns
                    // have no fallback. A DBXException on any of them aborts the whole run through
                    // the outer catch.
                    chequePayment.id = reader.getValue("id").GetAsInt32();
                    chequePayment.date = reader.getValue("chequedate").GetAsString();
                    try {
                        // This column is optional: if reading it fails, the cheque date is used
                        // instead.
                        chequePayment.registerDate = reader.getValue("registerdate").GetAsString();
                    } catch (DBXException e) {
                        chequePayment.registerDate = chequePayment.date;
                        e.printStackTrace();
                    }
                    // The price is read as a double and truncated, so 1500.75 is stored as 1500.
                    chequePayment.price = (long)reader.getValue("price").GetAsDouble();
                    chequePayment.serial = reader.getValue("serial").GetAsString();
                    chequePayment.bankName = reader.getValue("bank").GetAsString();
                    chequePayment.toName = reader.getValue("fullname").GetAsString();
                    chequePayment.description = reader.getValue("description").GetAsString();
                    try {
                        chequePayment.operationDate = reader.getValue("lastoperation").GetAsString();
                    } catch (DBXException e) {
                        chequePayment.operationDate = chequePayment.date;
                        e.printStackTrace();
                    }
                    try {
                        chequePayment.tel = reader.getValue("mobile").GetAsString();
                    } catch (DBXException e) {
                        chequePayment.tel = "";
                        e.printStackTrace();
                    }
                    
                    try {
                        chequePayment.bankAccount = reader.getValue("account").GetAsString();
                    } catch (DBXException e) {
                        chequePayment.bankAccount = "";
                        e.printStackTrace();
                    }

                    try {
                        chequePayment.bankBranch = reader.getValue("branch").GetAsString();
                    } catch (DBXException e) {
                        chequePayment.bankBranch = "";
                        e.printStackTrace();
                    }

                    try {
                        Log.i("Payment getDBXType", reader.getValue("status").getDBXType()+"");
                        // Read the status according to its DBX type code
                        switch (reader.getValue("status").getDBXType()) {
                            case 6:
                                chequePayment.status = reader.getValue("status").GetAsInt32();
                                break;
                            case 12:
                                chequePayment.status = reader.getValue("status").GetAsUInt16();
                                break;
                            case 18:
                                chequePayment.status = (int)reader.getValue("status").GetAsInt64();
                                break;
                            default:
                        }
                    } catch (DBXException e) {
                        chequePayment.status = 0;
                        e.printStackTrace();
                    }

                    chequePayment.city = "";
                    chequePayment.activeAlarm = 1;
                    chequePayment.type = 0;
                    chequePayment.archive = 0;

                    
                    // Cheques are archived only when archiving is requested and the status is
                    // non-zero. With isArchive false, every row keeps archive = 0.
                    if (getIsArchive() && chequePayment.status != 0)
                    	chequePayment.archive = 1;

                    DataBaseHelper.Insert_CheuqePayment(chequePayment);

				    counter++;
				    
                    // The value passed is ignored, because onProgressUpdate reads the counter
                    // field directly and so shows the latest count when it runs.
                    publishProgress(counter);
            		}
            	}
            	if (reciept_reader != null) {
            		// This loop repeats the payment mapping field by field for receipts, so a
            		// column change must be made in both loops.
            		DataBaseHelper.DeleteAll_CheuqeReciept("(type = 0)");
            		while (reciept_reader.next()) { 
            			StructChequeReciept chequeReciept =  new StructChequeReciept();

                        chequeReciept.id = reciept_reader.getValue("id").GetAsInt32();
                        chequeReciept.date = reciept_reader.getValue("chequedate").GetAsString();
                        try {
                            chequeReciept.registerDate = reciept_reader.getValue("registerdate").GetAsString();
                        } catch (DBXException e) {
                            chequeReciept.registerDate = chequeReciept.date;
                            e.printStackTrace();
                        }
                        chequeReciept.price = (long)reciept_reader.getValue("price").GetAsDouble();
                        chequeReciept.serial = reciept_reader.getValue("serial").GetAsString();
                        chequeReciept.bankName = reciept_reader.getValue("bank").GetAsString();
                        chequeReciept.toName = reciept_reader.getValue("fullname").GetAsString();
                        chequeReciept.description = reciept_reader.getValue("description").GetAsString();
                        try {
                            chequeReciept.operationDate = reciept_reader.getValue("lastoperation").GetAsString();
                        } catch (DBXException e) {
                            chequeReciept.operationDate = chequeReciept.date;
                            e.printStackTrace();
                        }
                        try {
                            chequeReciept.tel = reciept_reader.getValue("mobile").GetAsString();
                        } catch (DBXException e) {
                            chequeReciept.tel = "";
                            e.printStackTrace();
                        }
                        
                        try {
                            chequeReciept.bankAccount = reciept_reader.getValue("account").GetAsString();
                        } catch (DBXException e) {
                            chequeReciept.bankAccount = "";
                            e.printStackTrace();
                        }

                        try {
                            chequeReciept.bankBranch = reciept_reader.getValue("branch").GetAsString();
                        } catch (DBXException e) {
                            chequeReciept.bankBranch = "";
                            e.printStackTrace();
                        }

                        try {
                            Log.i("Reciept getDBXType", reciept_reader.getValue("status").getDBXType()+"");
                            // Read the status according to its DBX type code
                            switch (reciept_reader.getValue("status").getDBXType()) {
                                case 6:
                                    chequeReciept.status = reciept_reader.getValue("status").GetAsInt32();
                                    break;
                                case 12:
                                    chequeReciept.status = reciept_reader.getValue("status").GetAsUInt16();
                                    break;
                                case 18:
                                    chequeReciept.status = (int)reciept_reader.getValue("status").GetAsInt64();
                                    break;
                                default:
                                }
                        } catch (DBXException e) {
                            chequeReciept.status = 0;
                            e.printStackTrace();
                        }

                        chequeReciept.city = "";
                        chequeReciept.activeAlarm = 1;
                        chequeReciept.type = 0;
                        chequeReciept.archive = 0;

                        
                        if (getIsArchive() && chequeReciept.status != 0)
                        	chequeReciept.archive = 1;

                        DataBaseHelper.Insert_CheuqeReciept(chequeReciept);

					    counter++;
					    
					    publishProgress(counter);
            		}
            	}
            		
            	
            	
            	// This point is reached only when both loops finished without a DBXException.
            	result.status = 0;
            	result.message = "دریافت اطلاعات با موفقیت به اتمام رسید.";
            } catch (DBXException e) {
            	e.printStackTrace();
            	result.status = -1;
            	// The message names the configured host only when the exception text contains
            	// "refused"; otherwise a generic server message is used.
            	if (e.getMessage().contains("refused"))
            		result.message = String.format("امکان برقراری ارتباط با '%s' وجود ندارد!!", ip);
            	else
            		result.message = "امکان برقراری ارتباط با سرور وجود ندارد!!";
            }
            return result;
        }
    	
    	@Override
        protected void onPostExecute(StructResult result) {
            Log.i("Inside AsyncTask", "myAsyncTask finished its task. Data returned to caller.");
            // Both lists are reloaded from the database only after a successful run. The toast and
            // the dialog dismissal happen on failure too.
            if (result.status == 0) {
                DataBaseHelper.fill_CheuqePayment("");
                DataBaseHelper.fill_ChequeReciept("");
            }
        	MyLib.makeToast(result.message);
        	stopLoading();
        }
    	
    	@Override
        protected void onPreExecute() {
            Log.i("Inside AsyncTask", "myAsyncTask is abut to start...");
        	showLoading();
        }
    	
        @Override
        protected void onProgressUpdate(Integer... values) {
               super.onProgressUpdate(values);               
               progressBar.setIndeterminate(false);
               progressBar.setTitle("در حال دریافت اطلاعات ...");
               // For example, with 30 payments and 20 receipts, after 10 rows the message reads
               // "10/50" and the progress is 10*100/50 = 20, using integer division.
               progressBar.setMessage(String.format("%d/%d", counter , totalcounter));
               progressBar.setProgress(counter*100 / totalcounter);
        }
    	
    }
    
    private void showLoading() {
		// The dialog is built on G.currentActivity, so getData is meant to be called while an
		// activity is current. It is not cancelable, so the user cannot close it during a sync.
		progressBar = new MyCustomProgressDialog(G.currentActivity);
		progressBar.setCancelable(false);
		progressBar.show();
		// The dialog stays indeterminate, showing "0/0", until the first progress update switches
		// it to determinate.
		progressBar.setIndeterminate(true);
		progressBar.setTitle("در حال برقراری ارتباط ...");
		progressBar.setMessage("0/0");
		progressBar.setProgress(0);
    }    
    private void stopLoading() {
		  // The dialog is dismissed only if it is still showing.
		  if(progressBar.isShowing()){
			   progressBar.dismiss();
			  }
    }

    //Public Functions
    
    //Call DataSnap Server for receiving all informations from server
    public boolean getData() {
    	// An AsyncTask instance can execute only once, so each call creates a new one. The method
    	// returns before any data arrives, and the outcome is reported only through the toast in
    	// onPostExecute.
    	new MyAsyncTask_Cheque().execute();    			
		return false;
    }
	// Get Functions
	public String getIP() {
		return ip;
	}
	public int getPort() {
		return port;
	}
	public boolean getIsArchive() {
		return isArchive;
	}
	public ChequeTypes getChequeTypes() {
		return chequeTypes;
	}
	// Set Functions
	public WebService setIP(String IP) {
		// The setters return this so that configuration can be chained, for example
		// setIP(...).setPort(...).setChequeTypes(...).getData(). All values should be set before
		// getData, since the background task reads them as it runs.
		this.ip = IP;
		return this;
	}
	public WebService setPort(int Port) {
		this.port = Port;
		return this;
	}
	public WebService setIsArchive(boolean isArchive) {
		this.isArchive = isArchive;
		return this;
	}
	public WebService setChequeTypes(ChequeTypes chequeTypes) {
		this.chequeTypes = chequeTypes;
		return this;
	}
}
