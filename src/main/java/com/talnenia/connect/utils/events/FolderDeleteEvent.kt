package com.talnenia.connect.utils.events

/** Deletion of a content folder, video class, section or file, by id. */
class FolderDeleteEvent(val folderID: String)
