package com.ralrerix.web.tasks.actions.utils;

import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.actions.HandlerConfigurationException;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.actions.HandlerInternalException;
import com.ralrerix.web.objects.rw.RWSource;

/**
 * Static helpers that build message result blocks and fetch report or document instances.
 */
public class ActionsUtils {

    /**
     * Block for holding the message result data.
     */
    public static final String BLK_MESSAGE_RESULT = "MessageResult";

    /**
     * Block property to hold the status of the message returned by the execution of a report or a document.
     */
    public static final String BLP_MESSAGE_RESULT_MESSAGE_STATUS = "status";
    
    /**
     * Block property to hold the ID of the message returned by the execution of a report or a document.
     */
    public static final String BLP_MESSAGE_RESULT_MESSAGE_ID = "id";

    /**
     * Block property to hold the state ID (st) of the message returned by the execution of a report or a document.
     */
    public static final String BLP_MESSAGE_RESULT_MESSAGE_STATE_ID = "st";

    /**
     * Creates a {@link Block} with the contents of a {@link WebResultSetInstance}.
     * 
     * @param rsi The {@link WebResultSetInstance} whose results will be output.
     * @param blockMode Mode used to create the {@link Block}. If the default mode is needed, then pass null as the
     *        parameter value. For more information about the <code>blockMode</code>, read about {@link BlockFactory}.
     * @return {@link Block} holding the status, message ID and state ID of the result set instance.
     * @throws HandlerException The creation of the {@link Block} produced an error.
     */
    public static Block createMessageResultBlock(WebResultSetInstance rsi, String blockMode) throws HandlerException {

        // Creation errors surface from getBlock as configuration errors. Errors while reading the
        // instance are wrapped below as internal errors.
        Block msgBlock = getBlock(BLK_MESSAGE_RESULT, blockMode);

        try {
            msgBlock.getProperty(BLP_MESSAGE_RESULT_MESSAGE_STATUS).setValue(rsi.getStatus());
            msgBlock.getProperty(BLP_MESSAGE_RESULT_MESSAGE_ID).setValue(rsi.getMessageID());
            msgBlock.getProperty(BLP_MESSAGE_RESULT_MESSAGE_STATE_ID).setValue(rsi.getStateID());
        } catch (WebObjectsException e) {
            throw new HandlerInternalException(e);
        }

        return msgBlock;

    }
    
    /**
     * Helper method to get a block with the specified name and mode. If no name is specified, an anonymous Block will
     * be created.
     * 
     * @param blockName Name of the Block to create.
     * @param blockMode Mode of the Block to create. If no mode is specified, the default mode will be used.
     * @return Block with the specified name and mode.
     * @throws HandlerException The creation of the {@link Block} produced an error.
     */
    public static Block getBlock(String blockName, String blockMode) throws HandlerException {

        Block block;
        // A null or empty name creates an anonymous block, and blockMode is ignored.
        if (blockName == null || blockName.equals(""))
            block = BlockFactory.getInstance().newBlock();
        else {
            // Any failure creating a named block, whatever its cause, becomes a
            // HandlerConfigurationException. It carries only the name and mode and does not attach
            // the original exception.
            try {
                block = BlockFactory.getInstance().newBlock(blockName, blockMode);
            } catch (Exception e) {
                String errMsg = "Unable to create Block '" + blockName + "' in mode '" + blockMode;
                throw new HandlerConfigurationException(errMsg);
            }
        }

        return block;
    }


    /**
     * Get the datasource result set instance from the server. It can be a report or a document.
     * 
     * @param objectsFactory The Web Object Factory associated with the user's web session.
     * @param objectID The object ID of the source to execute.
     * @param mode The mode passed to the report source when getting the report instance.
     * @param objectType The type of the object; valid options: 3 (report) or 55 (document).
     * @param upToDate <code>true</code> if the objects should be as up to date as possible, otherwise 
     *        <code>false</code>.
     * @return The result set instance being requested by the user.
     * @throws WebObjectsException 
     */
    public static WebResultSetInstance getResultSetInstance(WebObjectsFactory objectsFactory, String objectID, 
                                                            int mode, int objectType, boolean upToDate) 
                                                                    throws WebObjectsException {
        WebResultSetInstance rsi = null;
        // Reports always get execution mode 1, whatever upToDate says. Only documents honour
        // upToDate.
        if (objectType == 3) {
            WebReportSource rs = objectsFactory.getReportSource();
            rs.setLastExecutionMode(1);
            rsi = (WebResultSetInstance) rs.getInstance(objectID, mode);
        } else if(objectType == 55) {
            RWSource rs = objectsFactory.getRWSource();
            // upToDate selects previous execution mode 1, otherwise 2.
            if( upToDate ) {
                rs.setPreviousExecutionMode(1);
            } else {
                rs.setPreviousExecutionMode(2);
            }
            // The mode argument is not used for documents.
            rsi = rs.getInstance(objectID);
        } else {
            // Any type other than 3 or 55 fails with IllegalArgumentException rather than
            // WebObjectsException.
            String errMes = "The objectType parameter is not valid: neither " +
                    "report or document: " + objectType;
            throw new IllegalArgumentException(errMes);
        }
        return rsi;
    }
    
}
