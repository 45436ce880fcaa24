/*
 * Saves a cube described by JSON. The "dss" parameter is parsed into a DatasetSaver and passed to
 * SaveCubeRESTHandler.process with the session's web objects factory. The returned DatasetInfo
 * decides the response. A "task_results" block with status 1, objectId and msgId becomes the
 * primary content only when the dataset ID is non-empty; otherwise no root block is set. Unlike
 * the publish task, the message ID written back comes from the handler's result, not from the
 * request.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.DatasetInfo;
import com.ralrerix.web.objects.dataimport.DatasetSaver;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.HandlerCall;
import com.ralrerix.web.tasks.HandlerTaskUtils;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.rest.SaveCubeRESTHandler;

/**
 * REST Task to save an EMMA Cube.
 * Returns, when a dataset id was produced,
 * <objectId>EMMA cube Id</objectId>
 * <msgId>Message Id</msgId>
 */
public class SaveCubeRESTTask extends AbstractBaseTask {

    private static final String TASK_DESC = "REST Task to persist EMMA Cube instance";
    private static final String PARAM_DATASET_SAVER = "dss";
    protected TaskParameterMetadata datasetSaverTaskParam;

    public SaveCubeRESTTask(String description) {
        super(description);
        addSessionStateParam(false, null);

        // The "dss" value is held as a raw string; processRequest turns it into a DatasetSaver
        // with Gson.
        datasetSaverTaskParam = addParameterMetadata(PARAM_DATASET_SAVER, "Dataset creator json", true, null,
                "string", null);

    }

    public SaveCubeRESTTask() {
        this(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext taskRequestContext,
            TaskOutput taskOutput) throws TaskException {

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        checkForRequiredParameters(requestKeys);

        WebIServerSession session = taskRequestContext.getWebIServerSession("sessionState", null);
        final WebObjectsFactory factory = session.getFactory();

        // An empty or JSON "null" value yields a null DatasetSaver, which is handed to the handler
        // unchanged.
        DatasetSaver datasetSaver = RESTTaskHelper.convertJsonToModel(DatasetSaver.class,
                datasetSaverTaskParam.getValue(requestKeys));
        DatasetInfo datasetInfo = HandlerTaskUtils.execute(new HandlerCall<DatasetInfo>() {
            @Override
            public DatasetInfo execute() throws HandlerException {
                return SaveCubeRESTHandler.process(factory, datasetSaver);
            }
        });

        // A null or empty dataset ID skips the block entirely, leaving the primary content without
        // a root block.
        if (StringUtils.isNotEmpty(datasetInfo.getDatasetId())) {
            Block block = BlockFactory.getInstance().newBlock();
            block.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName")
                    .setValue("task_results");
            block.getOrCreateProperty("status", "Integer").setValue(1);
            block.getOrCreateProperty("objectId", "String").setValue(datasetInfo.getDatasetId());
            // The property here is named msgId with a capital I, while the publish task writes
            // msgid. Clients reading both responses see different names.
            block.getOrCreateProperty("msgId", "String").setValue(datasetInfo.getMsgId());
            taskRequestContext.setRootBlock(block, taskOutput.getPrimaryContent(true));
        }
    }
}
