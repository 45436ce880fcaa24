package com.ralrerix.webapi;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * <p>
 * The <code>MSTRDocumentException</code> represents an exception or an error
 * in the document system. The <code>MSTRDocumentException</code> class provides
 * methods to get the message and information on errors in sub-reports for the
 * exception.
 * </p>
 */
public class MSTRDocumentException extends MSTRWebAPIException {
	private static final long serialVersionUID = 1L;

	/** List of error messages occurred in documents. */
    private DocumentErrors documentErrors;
    
    /**
     * Name of the class
     */
    private static final String CLASSNAME = "com.ralrerix.webapi.MSTRDocumentException";

    /**
     * Construct a document exception with the given message and cause.
     *  
     * @param message the detailed message.
     * @param th the cause (which is save for later retrieval by the
     *           {@link #getCause()} method).  (A{@code null} value is
     *           permitted, and indicates that the cause is nonexistent or
     *           unknown.)
     */
	public MSTRDocumentException(LocalizableMessage message, Throwable th) {
		super(message, th);
	}

	/**
	 * Construct a document exception with the given message.
	 *  
	 * @param message the detailed message.
	 */
	public MSTRDocumentException(LocalizableMessage message) {
		super(message);
	}

    /**
     * Construct a document exception from an error code.
     *  
     * @param cause the cause (which is save for later retrieval by the
     *           {@link #getCause()} method).  (A{@code null} value is
     *           permitted, and indicates that the cause is nonexistent or
     *           unknown.)
     * @param errorCode the detailed error code.
     * @param args
     *            list of arguments required by the error message, such as file
     *            names, user names and so on.
     * @param locale
     *            used to localize the error message built on errorCode and
     *            args. If locale == null, the locale of the JVM will be used.
     */
	public MSTRDocumentException(int errorCode, Object[] args,  Throwable cause, Locale locale) {
		super(errorCode, args, cause, locale);
	}

	/**
	 * Construct a document exception from an error code.
	 *  
	 * @param errorCode the detailed error code.
	 * @param args
	 *            list of arguments required by the error message, such as file
	 *            names, user names and so on.
	 * @param locale
	 *            used to localize the error message built on errorCode and
	 *            args. If locale == null, the locale of the JVM will be used.
	 */
	public MSTRDocumentException(int errorCode, Object[] args, Locale locale) {
		super(errorCode, args, locale);
	}

    /**
     * Construct a document exception message with the actual report errors.
     *  
     * @param message the detailed message.
     */
	public MSTRDocumentException(String message) {
		// The string is parsed as XML for per-report errors; it never becomes the exception
		// message. If parsing fails, the failure is only logged, and the exception carries an
		// empty or partial report list.
		this(new DocumentErrors(message));
    }

	/**
     * Construct a document exception message with the actual report errors.
     *  
     * @param message the detailed message.
     * @param errorCode the detailed error code.
     */
	public MSTRDocumentException(String message, int errorCode) {
		this(new DocumentErrors(message), errorCode);
    }       
    /**
     * Construct a document exception message with the actual report errors.
     *  
     * @param message the detailed message.
     * @param errorCode the detailed error code.
     * @param th the cause (which is save for later retrieval by the
     *           {@link #getCause()} method).  (A{@code null} value is
     *           permitted, and indicates that the cause is nonexistent or
     *           unknown.)
     */
	public MSTRDocumentException(String message, int errorCode, Throwable th) {
		this(new DocumentErrors(message), errorCode, th);
    }

    /**
     * Construct a document exception message with the actual report errors.
     *  
     * @param message the detailed message.
     * @param errorCode the detailed error code.
     * @param lcid
     *            used to localize the error message.
     */
	MSTRDocumentException(String message, int errorCode, int lcid) {
		this(new DocumentErrors(message), errorCode, lcid);
    }
	
    /**
     * Construct a document exception message with the actual report errors using the supplied
     * localized message.
     * 
     * @param documentErrors list of error messages for all sub-reports in the document.
     */
    MSTRDocumentException(DocumentErrors documentErrors) {
        // The message is always the same localized text from a fixed error code, whatever the
        // parsed content. The raw XML passed to the String constructors is not kept as the
        // message.
        super(documentErrors.getDetailedErrorMessage());
        this.documentErrors  = documentErrors;
    }

    /**
     * Construct a document exception message with the actual report errors using the supplied
     * localized message and errorCode.
     * 
     * @param documentErrors list of error messages for all sub-reports in the document.
     * @param errorCode the detailed error code.
     */    
    MSTRDocumentException(DocumentErrors documentErrors, int errorCode) {
        super(documentErrors.getDetailedErrorMessage(), errorCode);
        this.documentErrors  = documentErrors;
    }

    /**
     * Construct a document exception message with the actual report errors using the supplied
     * localized message and errorCode.
     * 
     * @param documentErrors list of error messages for all sub-reports in the document.
     * @param errorCode the detailed error code.
     * @param th the cause (which is save for later retrieval by the
     *           {@link #getCause()} method).  (A{@code null} value is
     *           permitted, and indicates that the cause is nonexistent or
     *           unknown.)
     */    
    MSTRDocumentException(DocumentErrors documentErrors, int errorCode, Throwable th) {
        super(documentErrors.getDetailedErrorMessage(), errorCode, th);
        this.documentErrors = documentErrors;
    }    
    
    /**
     * Construct a document exception message with the actual report errors using the supplied
     * localized message and errorCode.
     * 
     * @param documentErrors list of error messages for all sub-reports in the document.
     * @param errorCode     the detailed error code.
     * @param lcid
     *            used to localize the error message.
     */    
    MSTRDocumentException(DocumentErrors documentErrors, int errorCode, int lcid) {
        // The Windows-style lcid is converted to a Java locale so the fixed message is localized
        // for that caller instead of the default locale.
        super(documentErrors.getDetailedErrorMessage(lcid), errorCode);
        this.documentErrors  = documentErrors;
    }  

    /**
     * Returns the ID of a report.
     * 
     * @param index
     *            the zero-based index of the report
     * @return the ID of the report, an empty string if the index was invalid,
     *         or null if there are no report errors
     */
    public String getReportID(int index) {
        // Only the DocumentErrors-based constructors set documentErrors. On an instance built from
        // a LocalizableMessage or an error code, there are no report errors.
        return (documentErrors != null) ? documentErrors.getReportID(index) : null;
    }
    
    /**
     * Returns the name of a report.
     * 
     * @param index
     *            the zero-based index of the report
     * @return the name of the report, an empty string if the index was invalid,
     *         or null if there are no report errors
     */
    public String getReportName(int index) {
        return (documentErrors != null) ? documentErrors.getReportName(index) : null;
    }   
    
    /**
     * Returns the error message of a report.
     * 
     * @param index
     *            the zero-based index of the report
     * @return the error message of the report, an empty string if the index was
     *         invalid, or null if there are no report errors
     */
    public String getReportErrorMessage(int index) {
        return (documentErrors != null) ? documentErrors.getReportErrorMessage(index) : null;
    }

    /**
     * Returns the error of a report or null if the index was invalid.
     * 
     * @param index
     *            the zero-based index of the report
     * @return the error of a report
     */
    ReportError getReportError(int index) {
        return documentErrors.getReportError(index);
    }

    /**
     * Returns the number of report error messages. 
     * 
     * @return the number of report error messages
     */
    public int size() {
        // Instances not built from DocumentErrors have no report errors.
        return (documentErrors != null) ? documentErrors.size() : 0;
    }
    
    /**
     * Returns message describing the error that occured, followed by the
     * messages of any report errors.
     * 
     * @return the detailed error message.
     */
    public String getMessage() {
        // Default format: the document message, then each report error on its own line.
        return this.getMessage(true, true, StringUtils.NEWLINE);
    }
    
    /**
     * Formats document exception to concatenate the message of the document exception and the message of
     * any report exception that may have occurred.  A parameter controls the type of messages that are included.
     * 
     * @param includeDocMessage
     *            if true, the message of the document exception is included.
     * @param includeReportMessages
     *            if true, the messages of any report errors are included.
     * @param reportMessagesSeparator
     *            if report messages are included, the separator to insert between each report message.
     */
    public String getMessage(boolean includeDocMessage, boolean includeReportMessages, String reportMessagesSeparator) {
        StringBuilder sb = new StringBuilder();
        
    	if (includeDocMessage) {
    		String super_message = super.getMessage();
    		if (StringUtils.isNotEmpty(super_message)) {
    			sb.append(super_message);
    		}
    	}
    	
    	// The null check is what lets instances built without DocumentErrors still produce a
    	// message, because getReportError() dereferences documentErrors.
    	if (includeReportMessages && documentErrors != null) {
	        // A null separator falls back to a newline rather than appending the text "null".
	        if (reportMessagesSeparator == null) {
	        	reportMessagesSeparator = StringUtils.NEWLINE;
	        }
	        for (int i = 0; i < size(); i++) {
	        	ReportError reportError = getReportError(i);
	            if (reportError != null) {
	            	// The separator goes only between entries. When the document message is empty
	            	// or excluded, no separator comes before the first report. Example: "Doc
	            	// failed\nSales [A1]: timeout\nCost [B2]: no data".
	            	if (sb.length() > 0) {
	            		sb.append(reportMessagesSeparator);
	            	}
	            	// Each entry reads "name [id]: message". An absent attribute or message shows
	            	// as "null" through string concatenation and StringBuilder.append.
	            	sb.append(reportError.getName() + " [" + reportError.getID() + "]: ");
	            	sb.append(reportError.getErrorMessage());
	            }
	        }
    	}
        
        return sb.toString();
    }
    
    /**
     * The <code>DocumentErrors</code> class converts the error messages of a
     * document to a list.
     */
    private static class DocumentErrors {
        /**
         * Name of the class
         */
        private static final String CLASSNAME = "com.ralrerix.webapi.MSTRDocumentException$DocumentErrors";
        /**
         * This stays null until the first "rwee" element is seen. The getters rely on that to
         * return null ("no report errors") rather than "" ("bad index").
         */
        private List<ReportError> documentErrorList;

        /**
         * Constructor converts the report error messages to a list and set
         * {@link #documentErrorList}.
         * 
         * @param docExMsg
         *            the exception message thrown by the document
         */
        DocumentErrors(String docExMsg) {
            final String methodName = "<init>";
            // Convert the XML of error message to a list of ReportError objects
            try {
                // The handler adds entries as it parses. ErrorMessageHandler is a non-static inner
                // class so it can reach this instance's list. Entries added before a parse failure
                // are kept.
                SAXSupport.getInstance().parse(docExMsg, new ErrorMessageHandler());
            } catch (Exception ex) {
            	// Any failure is caught here, including null or non-XML input, so constructing the
            	// exception never throws because of the message content.
            	Log.logger.logp(Level.WARNING, CLASSNAME, methodName, 
            						" Document Message could not be retrieved from Document Exception." , ex);
            }
        }
        
        /**
         * Returns the detailed error message of the document that failed.  
         * 
         * @return String containing the detailed error message
         */
        String getDetailedErrorMessage() {
        	return ErrorMsgLib.getAndFormatString(-2147205026);
        }
        
        /**
         * Returns the detailed error message of the document that failed,
         * localized for the given locale.
         * 
         * @param lcid the locale
         * @return String containing the detailed error message
         */
        String getDetailedErrorMessage(int lcid) {
        	// Same fixed code as the no-argument overload, so only the language differs between
        	// the two.
        	return ErrorMsgLib.getAndFormatString(ErrorMsgLib.convertLCIDToJavaLocale(lcid), -2147205026);
        }

        /**
         * Returns the list of report error messages.
         * 
         * @return the list of report error messages
         */
        List<ReportError> getDocumentErrorList() {
            // Calling this always creates the list. Only the parse handler calls it, so the
            // null-means-no-errors rule holds until a "rwee" element is found.
            if (documentErrorList == null) {
                documentErrorList = new ArrayList<ReportError>();
            }
            return documentErrorList;
        }
        
        /**
         * Returns the report ID of a report.
         * 
         * @param index
         *            the zero-based index of the report
         * @return the report ID, an empty string if the index was invalid, or
         *         null if there are no report errors
         */
        String getReportID(int index) {
            String reportID = null;
            // With no list, null is returned. With a list, a negative or too-large index hits
            // IndexOutOfBoundsException in get and yields "".
            if (documentErrorList != null) {
                try {
                    reportID = documentErrorList.get(index).getID();
                } catch (RuntimeException e) {
                    reportID = "";
                }
            }
            return reportID;
        }
        
        /**
         * Returns the name of a report from the list.
         * 
         * @param index
         *            the zero-based index of the report
         * @return the report name, an empty string if the index was invalid, or
         *         null if there are no report errors
         */
        String getReportName(int index) {
            String reportName = null;
            // Same null-versus-empty rule as getReportID.
            if (documentErrorList != null) {
                try {
                    reportName = documentErrorList.get(index).getName();
                } catch (RuntimeException e) {
                    reportName = "";
                }
            }
            return reportName;
        }

        /**
         * Returns the error message of a report from the list of report error
         * messages.
         * 
         * @param index
         *            the zero-based index of the report
         * @return the error message, an empty string if the index was invalid,
         *         or null if there are no report errors
         */
        String getReportErrorMessage(int index) {
            String errorMessage = null;
            // Same null-versus-empty rule as getReportID. A stored message may itself be null or
            // "" (see ErrorMessageHandler).
            if (documentErrorList != null) {
                try {
                    errorMessage = documentErrorList.get(index).getErrorMessage();
                } catch (RuntimeException e) {
                	errorMessage = "";
                }
            }
            return errorMessage;
        }

        /**
         * Returns the a ReportError object containing the report ID, report name
         * and the error message of a report from the list of report error messages.
         * 
         * @param index
         *            the zero-based index of the report
         * @return the ReportError object containing report ID, report name and 
         * the error message for the sub-report from the list of report error messages.
         */
        ReportError getReportError(int index) {
        	ReportError reportError = null;
            // Unlike the String getters, both "no list" and "bad index" give null here. getMessage
            // skips null entries for that reason.
            if (documentErrorList != null) {
                try {
                	reportError = documentErrorList.get(index);
                } catch (RuntimeException e) {
                	reportError = null;
                }
            }
            return reportError;
        }
        
        /**
         * Returns the number of elements in the list of report error messages.
         * 
         * @return the number of elements in the list
         */
        int size() {
        	// 0 when nothing was parsed, so loops over size() run zero times.
        	return (documentErrorList != null) ? documentErrorList.size() : 0;
        }

        /**
         * <p>
         * The <code>IndividualReportMessageHandler</code> class is the SAX
         * handler for extracting the message of the report.
         * </p>
         */
        private static class IndividualReportMessageHandler extends AbstractHandler {
            private String reportMessage = null;
            
            /**
             * Empty constructor.
             */
            IndividualReportMessageHandler() {
                super();
            }

            /**
             * Gets the start element by extracting the message from tag "er".
             */
            protected void doStartElement(String namespaceURI, String localName, String qname, AttributesXt attrs)
                    throws SAXException {
                // If several "er" elements appear, the last one's "esr" wins. If none appears, the
                // message stays null.
                if ("er".equals(localName)) {
                    reportMessage = attrs.getValue("esr");
                }
            }

            protected void doEndElement(String namespaceURI, String localName, String qname) throws SAXException {
                // There is no action required.
            }
            
            /**
             * Returns the report message.
             * 
             * @return the report message
             */
            String getReportMessage() {
                return reportMessage;
            }
        }

        /**
         * <p>
         * The <code>ErrorMessageHandler</code> class is the SAX handler for
         * extracting the error message of the objects from the XML.
         * </p>
         */
        private class ErrorMessageHandler extends AbstractHandler {
        	
            /**
             * Name of the class
             */
            private static final String CLASSNAME = "com.ralrerix.webapi.MSTRDocumentException$DocumentErrors$ErrorMessageHandler";

            /**
             * Constructor for {@link ErrorMessageHandler}.
             */
            ErrorMessageHandler() {
                super();
            }

            /**
             * Gets the start element by extracting the error message from tag
             * "rwee" for a report error.
             */
            protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                    throws SAXException {
                // Parse the XML file for Report Web Element Error (rwee)
                if ("rwee".equals(localName)) {
                    // The "emsg" attribute holds a separate XML fragment. It is parsed on its own
                    // with a fresh handler, nested inside the outer parse.
                    String esrXmlData = attrs.getValue("emsg");
                    IndividualReportMessageHandler srHandler = new IndividualReportMessageHandler();
                    String msg;
                    try {
                        SAXSupport.getInstance().parse(esrXmlData, srHandler);
                        // This can be null when the fragment has no "er" element.
                        msg = srHandler.getReportMessage();
                    } catch (Exception ex) {
                    	Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", 
                    						" Report Message could not be retrieved from Document Exception." , ex);
                        // On failure the report is still listed, with an empty message, so the
                        // report count matches the number of "rwee" elements.
                        msg = "";
                    }
                    // Add the error message for a document object
                    getDocumentErrorList().add(
                            new ReportError(attrs.getValue("did"), attrs.getValue("n"), msg));
                }
            }

            protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
                // There is no action required.
            }
        }
    }

    /**
     * <p>
     * The <code>ReportError</code> class is a structure for storing report
     * error.
     * </p>
     */
    private static class ReportError {
        /**
         * Any of these is null when the matching attribute ("did", "n") or inner message was
         * absent.
         */
        String did;
        String name;
        String errorMessage;

        /**
         * The constructor of {@link ReportError}.
         * 
         * @param did
         *            the ID of the report
         * @param name
         *            the name of the report
         * @param errorMessage
         *            the error message of the report
         */
        ReportError(String did, String name, String errorMessage) {
            this.did = did;
            this.name = name;
            this.errorMessage = errorMessage;
        }

        /**
         * Returns the name of the report.
         * 
         * @return the name of the report
         */
        String getName() {
            return name;
        }

        /**
         * Returns the error message of the report.
         * 
         * @return the error message of the report
         */
        String getErrorMessage() {
            return errorMessage;
        }

        /**
         * Returns the ID of the report.
         * 
         * @return the ID of the report
         */
        String getID() {
            return did;
        }
    }
}
