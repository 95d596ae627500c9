// Stand-in for the Bramelio pay plugin's task result message (com.bramelio.plugin.core.task.dto.TaskMessage);
// no member of it is used.
package com.bramelio.plugin.core.task.dto;

public class TaskMessage {
}
