/*
 * Calls named methods on a remote server over a DSRESTConnection and returns their results as Java
 * values. Each public method creates a command, sets it to an HTTP GET and names the target as
 * "TServerMethods1.<method>". It prepares the command with that method's parameter metadata, fills
 * the inputs by position, executes it through the connection, and reads the result back from the
 * same command. The metadata arrays are built on first use and cached in instance fields, so every
 * later call on the same proxy reuses them.
 */
package ir.rallatec.embarcadero.javaandroid;

public class DSProxy {
	/**
	 * Gets its connection from DSAdmin through getConnection(), which every remote call below uses
	 * both to create and to execute its command.
	 */
	public static class TServerMethods1 extends DSAdmin {
		/**
		 * Each of these fields caches one remote method's parameter list; it stays null until its
		 * getter runs for the first time.
		 */
		private DSRESTParameterMetaData[] TServerMethods1_GetRecieptChequeList_Count_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetPaymentChequeList_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetMessageStatus_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetRunAppStatus_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetPaymentChequeList_Count_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetServerVersion_Metadata;
		private DSRESTParameterMetaData[] TServerMethods1_GetRecieptChequeList_Metadata;

		/**
		 * The connection is passed to the superclass, and each later getConnection() call depends
		 * on it.
		 */
		public TServerMethods1(DSRESTConnection __conn__)
		{
			super(__conn__);
		}

		/**
		 * The array's order is the parameter order: the "Status" input is at index 0 and the
		 * return value at index 1, which are the indexes GetMessageStatus uses.
		 */
		private DSRESTParameterMetaData[] get_TServerMethods1_GetMessageStatus_Metadata()
		{
			// The null check builds the array once per proxy instance, and later calls return the
			// cached array.
			if (TServerMethods1_GetMessageStatus_Metadata == null) {
				TServerMethods1_GetMessageStatus_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("Status",
								DSRESTParamDirection.Input,
								6, "Integer"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								26, "string") };
			}
			return TServerMethods1_GetMessageStatus_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetPaymentChequeList_Count_Metadata()
		{
			if (TServerMethods1_GetPaymentChequeList_Count_Metadata == null) {
				TServerMethods1_GetPaymentChequeList_Count_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("GetPassCheque",
								DSRESTParamDirection.Input,
								4, "Boolean"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								6, "Integer") };
			}
			return TServerMethods1_GetPaymentChequeList_Count_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetServerVersion_Metadata()
		{
			if (TServerMethods1_GetServerVersion_Metadata == null) {
				// This array holds only a return-value entry, so GetServerVersion reads its result
				// at index 0.
				TServerMethods1_GetServerVersion_Metadata = new DSRESTParameterMetaData[] { new DSRESTParameterMetaData(
						"", DSRESTParamDirection.ReturnValue,
						26, "string") };
			}
			return TServerMethods1_GetServerVersion_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetRunAppStatus_Metadata()
		{
			if (TServerMethods1_GetRunAppStatus_Metadata == null) {
				TServerMethods1_GetRunAppStatus_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("Version",
								DSRESTParamDirection.Input,
								26, "string"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								6, "Integer") };
			}
			return TServerMethods1_GetRunAppStatus_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetPaymentChequeList_Metadata()
		{
			if (TServerMethods1_GetPaymentChequeList_Metadata == null) {
				// The "TDBXReader" return entry is the reason GetPaymentChequeList reads its
				// result as a table rather than as a scalar.
				TServerMethods1_GetPaymentChequeList_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("GetPassCheque",
								DSRESTParamDirection.Input,
								4, "Boolean"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								23, "TDBXReader") };
			}
			return TServerMethods1_GetPaymentChequeList_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetRecieptChequeList_Count_Metadata()
		{
			if (TServerMethods1_GetRecieptChequeList_Count_Metadata == null) {
				TServerMethods1_GetRecieptChequeList_Count_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("GetPassCheque",
								DSRESTParamDirection.Input,
								4, "Boolean"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								6, "Integer") };
			}
			return TServerMethods1_GetRecieptChequeList_Count_Metadata;
		}

		private DSRESTParameterMetaData[] get_TServerMethods1_GetRecieptChequeList_Metadata()
		{
			if (TServerMethods1_GetRecieptChequeList_Metadata == null) {
				TServerMethods1_GetRecieptChequeList_Metadata = new DSRESTParameterMetaData[] {
						new DSRESTParameterMetaData("GetPassCheque",
								DSRESTParamDirection.Input,
								4, "Boolean"),
						new DSRESTParameterMetaData("",
								DSRESTParamDirection.ReturnValue,
								23, "TDBXReader") };
			}
			return TServerMethods1_GetRecieptChequeList_Metadata;
		}

		/**
		 * Sends the integer as the only input and returns the server's string result.
		 */
		public String GetMessageStatus(int Status) throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetMessageStatus");
			// prepare runs before any getParameter call, because the parameter slots it fills come
			// from this metadata.
			__cmd__.prepare(get_TServerMethods1_GetMessageStatus_Metadata());
			// Index 0 matches the "Status" Input entry in the metadata.
			__cmd__.getParameter(0).getValue().SetAsInt32(Status);
			getConnection().execute(__cmd__);

			// Index 1 is the ReturnValue entry and is read only after execute has filled it.
			return __cmd__.getParameter(1).getValue().GetAsString();
		}

		public TDBXReader GetPaymentChequeList(boolean GetPassCheque)
				throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetPaymentChequeList");
			__cmd__.prepare(get_TServerMethods1_GetPaymentChequeList_Metadata());
			__cmd__.getParameter(0).getValue().SetAsBoolean(GetPassCheque);
			getConnection().execute(__cmd__);

			// GetAsTable is cast to TDBXReader because the metadata declares that type for this
			// return value.
			return (TDBXReader) __cmd__.getParameter(1).getValue()
					.GetAsTable();
		}

		/**
		 * Takes the same Boolean input as GetPaymentChequeList and returns an Integer result read
		 * with GetAsInt32.
		 */
		public int GetPaymentChequeList_Count(boolean GetPassCheque)
				throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetPaymentChequeList_Count");
			__cmd__.prepare(get_TServerMethods1_GetPaymentChequeList_Count_Metadata());
			__cmd__.getParameter(0).getValue().SetAsBoolean(GetPassCheque);
			getConnection().execute(__cmd__);

			return __cmd__.getParameter(1).getValue().GetAsInt32();
		}

		/**
		 * Follows the same steps as GetPaymentChequeList but names a different remote method and
		 * uses its own cached metadata.
		 */
		public TDBXReader GetRecieptChequeList(boolean GetPassCheque)
				throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetRecieptChequeList");
			__cmd__.prepare(get_TServerMethods1_GetRecieptChequeList_Metadata());
			__cmd__.getParameter(0).getValue().SetAsBoolean(GetPassCheque);
			getConnection().execute(__cmd__);

			return (TDBXReader) __cmd__.getParameter(1).getValue()
					.GetAsTable();
		}

		/**
		 * Reads the Integer return slot at index 1 after the Boolean input at index 0 has been
		 * sent.
		 */
		public int GetRecieptChequeList_Count(boolean GetPassCheque)
				throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetRecieptChequeList_Count");
			__cmd__.prepare(get_TServerMethods1_GetRecieptChequeList_Count_Metadata());
			__cmd__.getParameter(0).getValue().SetAsBoolean(GetPassCheque);
			getConnection().execute(__cmd__);

			return __cmd__.getParameter(1).getValue().GetAsInt32();
		}

		/**
		 * The only proxy here that sends a string input; the "Version" value goes into slot 0 and
		 * an Integer comes back in slot 1.
		 */
		public int GetRunAppStatus(String Version) throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetRunAppStatus");
			__cmd__.prepare(get_TServerMethods1_GetRunAppStatus_Metadata());
			__cmd__.getParameter(0).getValue().SetAsString(Version);
			getConnection().execute(__cmd__);

			return __cmd__.getParameter(1).getValue().GetAsInt32();
		}

		public String GetServerVersion() throws DBXException
		{
			DSRESTCommand __cmd__ = getConnection().CreateCommand();
			__cmd__.setRequestType(DSHTTPRequestType.GET);
			__cmd__.setText("TServerMethods1.GetServerVersion");
			// No input is set after prepare because this method's metadata declares none.
			__cmd__.prepare(get_TServerMethods1_GetServerVersion_Metadata());
			getConnection().execute(__cmd__);

			// Index 0 holds the return value here, since the metadata has no input entries ahead
			// of it.
			return __cmd__.getParameter(0).getValue().GetAsString();
		}
	}

}
