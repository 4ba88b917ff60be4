/*
 * Holds only static string constants: paired object and attribute maps that relate record fields
 * to target object fields, plus SQL statement templates for project, WBS, task, link, resource,
 * rate and cost rows. Each objectMap array names a source record kind, a target object or loader
 * path such as Project.loadAllActivities, and an optional filter with a ? slot. Its attributeMap
 * partner lists rows that pair a source field and type with a target field and type, and some rows
 * add a SKIPIFNULL marker. The SQL templates mark substitution points with ?, some quoted and some
 * bare. The slots carry no names, so a value is told apart only by its position in the template.
 */
package psdi.pssolutions.app.primavera;

/**
 * The constructor is empty and every other member is static, so an instance carries no state. The
 * arrays are final only as references; their elements can still be written, and any such write
 * would change the map for every user of this class.
 */
public class PvTransactionMap
{

    //
    // ============================================================================
    // =====================Constructor Definition=========================
    //
    public PvTransactionMap()
    {
    }

        /**
         * The filter entry and the trailing entry are both empty, so this lookup has no filter
         * text. The array has four entries, like most object maps here; the insert and some delete
         * maps use five.
         */
        public static final String objectMap_SelectEPS[] = { "PvSessionRec", "EPS", "", ""};
        /**
         * Every row has exactly four columns and none carries SKIPIFNULL. PvWbsId reads ObjectId
         * with target type Id, while PvObsShortName reads Id as a String, so the target field
         * named Id is not the one typed Id.
         */
        public static final String attributeMap_SelectEPS[][] =
        {
            {   "PvObsName",            "String",   "OBSName",          "String"        },
            {   "PvWbsId",              "String",   "ObjectId",         "Id"            },
            {   "PvPlannedStartDate",   "Date",     "StartDate",        "Date"          },
            {   "PvWbsName",            "String",   "Name",             "String"        },
            {   "PvObsShortName",       "String",   "Id",               "String"        }
         };

        /**
         * The filter holds one quoted slot. If the slot is replaced with P100, the filter reads Id
         * = 'P100' and compares against the exact text, case included.
         */
        public static final String objectMap_SelectProject[] = { "WorkOrder", "Project", "Id = '?'", ""};
        /**
         * PVId receives ObjectId with target type Id, and PvShortName receives the Id field as a
         * String, the same pairing used by the EPS map above.
         */
        public static final String attributeMap_SelectProject[][] =
        {
            {   "ProjectName",          "String",   "Name",             "String"        },
            {   "PVId",                 "String",   "ObjectId",         "Id"            },
            {   "PvShortName",          "String",   "Id",               "String"        }
        };

        /**
         * Five entries with the target EPS. The filter and the two trailing entries are empty.
         */
        public static final String objectMap_InsertProject[] = { "WorkOrder", "EPS", "", "", ""};
        /**
         * The single row leaves the source name and type empty and puts v_newProject in the field
         * column with valueSet as its type. This is the only row, so it is the whole mapping for
         * this insert.
         */
        public static final String attributeMap_InsertProject[][] =
        {
                    /* Workorder */
            {   "",  "",   "v_newProject",            "valueSet",       ""              }
         };

        /**
         * Has the same objectMap shape as the insert above, a five-entry array targeting EPS.
         */
        public static final String objectMap_InsertProjectNoWbs[] = { "WorkOrder", "EPS", "", "", ""};
        /**
         * Differs from attributeMap_InsertProject only in the field column, which reads
         * v_newProjectNoWbs.
         */
        public static final String attributeMap_InsertProjectNoWbs[][] =
        {
                    /* Workorder */
            {   "",  "",   "v_newProjectNoWbs",            "valueSet",       ""              }
         };

        /**
         * Four entries with the target Project rather than EPS.
         */
        public static final String objectMap_OverwriteProject[] = { "WorkOrder", "Project", "", ""};
        /**
         * One valueSet row naming v_projectAddRootWbs, with empty source columns and an empty
         * fifth entry.
         */
        public static final String attributeMap_OverwriteProject[][] =
        {
                    /* Workorder */
            {   "",  "",   "v_projectAddRootWbs",            "valueSet",       ""          }
         };

        /**
         * Targets Project directly. There is no loader path, so it points at one object rather
         * than a list.
         */
        public static final String objectMap_DeleteProject[] = { "WorkOrder", "Project", "", ""};
        /**
         * The field column holds the text 'delete' with its single quotes inside the string,
         * unlike the unquoted field names elsewhere. The type column here is empty, while the
         * other delete rows name Activity, WBS or Resource.
         */
        public static final String attributeMap_DeleteProject[][] =
        {
                    /* Workorder */
            {   "",  "",   "'delete'",        "",       ""          }
         };

        /**
         * The target path ends in [], as do the other list-based delete maps. The select maps that
         * use a loader path write it without brackets.
         */
        public static final String objectMap_DeleteActivities[] = { "WorkOrder", "Project.loadAllActivities[]", "", ""};
        /**
         * One four-column row: PV_TASK_ID typed String, the quoted 'delete' text, and Activity as
         * the fourth entry.
         */
        public static final String attributeMap_DeleteActivities[][] =
        {
                    /* Workorder */
            {   "PV_TASK_ID",  "String",   "'delete'",        "Activity"          }
         };

        /**
         * Targets a single Activity instead of the Project.loadAllActivities[] list used by the
         * map above.
         */
        public static final String objectMap_DeleteActivity[] = { "WorkOrder", "Activity", "", ""};
        /**
         * Has the same single row as attributeMap_DeleteActivities, so changing one leaves the
         * other untouched.
         */
        public static final String attributeMap_DeleteActivity[][] =
        {
                    /* Workorder */
            {   "PV_TASK_ID",  "String",   "'delete'",        "Activity"          }
         };

        /**
         * Targets WBS directly, without a loader path.
         */
        public static final String objectMap_DeleteWBS_Update[] = { "WorkOrder", "WBS", "", ""};
        /**
         * The source column is PV_WBS_ID and the fourth entry is WBS.
         */
        public static final String attributeMap_DeleteWBS_Update[][] =
        {
                    /* Workorder */
            {   "PV_WBS_ID",  "String",   "'delete'",        "WBS"          }
         };

        /**
         * Uses the bracketed Project.loadAllWBS[] path.
         */
        public static final String objectMap_DeleteWBS[] = { "WorkOrder", "Project.loadAllWBS[]", "", ""};
        /**
         * The source column reads PV_TASK_ID, not PV_WBS_ID, paired with WBS as the fourth entry.
         */
        public static final String attributeMap_DeleteWBS[][] =
        {
                    /* Workorder */
            {   "PV_TASK_ID",  "String",   "'delete'",        "WBS"          }
         };

        /**
         * The loader path Project.loadAllWBS has no [] suffix, matching the other select maps.
         */
        public static final String objectMap_SelectWBS[] = { "WorkOrder", "Project.loadAllWBS", "", ""};
        /**
         * Nine rows. Most read summary fields such as SummaryActualStartDate or
         * SummaryRemainingDuration, while SchedStart and SchedFinish read StartDate and
         * FinishDate. Source and target types agree on every row: Id, String, Date or Double.
         */
        public static final String attributeMap_SelectWBS[][] =
        {
                    /* Workorder */
            {   "PVId",                         "String",          "ObjectId",                         "Id"          },
            {   "PvShortName",                  "String",          "Code",                             "String"      },
            {   "ActualStartDate",              "Date",            "SummaryActualStartDate",           "Date"        },
            {   "ActualEndDate",                "Date",            "SummaryActualFinishDate",          "Date"        },
            {   "DurationPctSpent",             "Double",          "SummaryDurationPercentOfPlanned",  "Double"      },
            {   "SchedStart",                   "Date",            "StartDate",                        "Date"        },
            {   "SchedFinish",                  "Date",            "FinishDate",                       "Date"        },
            {   "CompleteDuration",             "Double",          "SummaryAtCompletionDuration",      "Double"      },
            {   "RemainingDuration",            "Double",          "SummaryRemainingDuration",         "Double"      }
         };

        /**
         * Four entries, targeting WBS.
         */
        public static final String objectMap_InsertWbs[] = { "WorkOrder", "WBS", "", ""};
        /**
         * The first two rows leave the source columns empty, so ParentObjectId and ProjectObjectId
         * get no source field from this map. WoNum feeds Code and Description feeds Name. Every
         * row has an empty fifth entry.
         */
        public static final String attributeMap_InsertWbs[][] =
        {
                    /* Workorder */
            {   "",         "",         "ParentObjectId",       "Id",   ""},
            {   "",         "",         "ProjectObjectId",      "Id",   ""},
            {   "WoNum",    "String",   "Code",                 "String",       ""  },
            {   "Description","String", "Name",                 "String",       ""  }

        };

        /**
         * Has the same objectMap content as objectMap_InsertWbs, in its own separate array.
         */
        public static final String objectMap_UpdateWbs[] = { "WorkOrder", "WBS", "", ""};
        /**
         * Its rows match attributeMap_InsertWbs entry for entry, but the two are separate arrays,
         * so an edit to one must be repeated in the other to keep them equal.
         */
        public static final String attributeMap_UpdateWbs[][] =
        {
                    /* Workorder */
            {   "",         "",         "ParentObjectId",       "Id",   ""},
            {   "",         "",         "ProjectObjectId",      "Id",   ""},
            {   "WoNum",    "String",   "Code",                 "String",       ""  },
            {   "Description","String", "Name",                 "String",       ""  }

        };

        /**
         * Targets WBS and pairs with a single valueSet row.
         */
        public static final String objectMap_UpdateWbsRoot[] = { "WorkOrder", "WBS", "", ""};
        /**
         * One row naming v_UpdateWbsRoot. The comma after the row is a legal trailing comma in a
         * Java array initializer and adds no element.
         */
        public static final String attributeMap_UpdateWbsRoot[][] =
        {
                    /* Workorder */
            {   "",         "",         "v_UpdateWbsRoot",       "valueSet",   ""},
        };

        /**
         * Has no objectMap of its own. It repeats attributeMap_UpdateWbs without the Description
         * to Name row, so Name is not among its targets.
         */
        public static final String attributeMap_UpdateWbs_ExcludeDescription[][] =
        {
                    /* Workorder */
            {   "",         "",         "ParentObjectId",       "Id",   ""},
            {   "",         "",         "ProjectObjectId",      "Id",   ""},
            {   "WoNum",    "String",   "Code",                 "String",       ""  }

        };

        /**
         * Six slots in order: wbs_id, proj_id and parent_wbs_id are bare, while wbs_short_name,
         * wbs_name and forecast_start_date are quoted. Each piece ends with a space or a
         * parenthesis, so the concatenated words stay apart.
         */
        public static final String insertWbsWithStart = "INSERT INTO projwbs " +
                "(wbs_id, proj_id, parent_wbs_id, wbs_short_name, wbs_name, forecast_start_date) VALUES " +
                "(?, ?, ?, '?', '?', '?')";
        /**
         * Adds forecast_end_date as a seventh, quoted slot. The column list and the value list
         * each grow by one so they stay the same length.
         */
        public static final String insertWbsWithStartFinish = "INSERT INTO projwbs " +
                "(wbs_id, proj_id, parent_wbs_id, wbs_short_name, wbs_name, forecast_start_date, forecast_end_date) VALUES " +
                "(?, ?, ?, '?', '?', '?', '?')";
        /**
         * Two slots: the quoted name first, then the bare wbs_id in the WHERE clause.
         */
        public static final String updateProjWbs = 
                "UPDATE projwbs SET wbs_name = '?' WHERE wbs_id = ? "; 

        /**
         * The filter has no slot. A row whose Type ends in Mile, or whose Id starts with "PO: ",
         * is excluded; for example, Id "PO: 7" is skipped and Id "A100" is kept.
         */
        public static final String objectMap_SelectActivities[] = { "WorkOrder", "Project.loadAllActivities", "Type NOT LIKE '%Mile' AND Id NOT LIKE 'PO: %'", ""};
        /**
         * Eighteen rows. Type is read twice, into ActivityType and into ActitityType. WbsShortName
         * reads WBSCode as text, and PvParentWbsId reads WBSObjectId typed Id.
         */
        public static final String attributeMap_SelectActivities[][] =
        {
                    /* Workorder */
            {   "PVId",              "String",           "ObjectId",                     "Id"          },
            {   "PvShortName",       "String",           "Id",                           "String"      },
            {   "TaskName",          "String",           "Name",                         "String"      },
            {   "WbsShortName",      "String",           "WBSCode",                      "String"      },
            {   "ActivityType",      "String",           "Type",                         "String"      },
            {   "ActualStartDate",   "Date",             "ActualStartDate",              "Date"        },
            {   "ActualFinishDate",  "Date",             "ActualFinishDate",             "Date"        },
            {   "PCComplete",        "Double",           "PercentComplete",              "Double"      },
            {   "SchedStart",        "Date",             "PlannedStartDate",             "Date"        },
            {   "SchedFinish",       "Date",             "PlannedFinishDate",            "Date"        },
            {   "EstimatedDuration", "Double",           "PlannedDuration",              "Double"      },
            {   "RemainingDuration", "Double",           "RemainingDuration",            "Double"      },
            {   "CompleteType",      "String",           "PercentCompleteType",          "String"      },
            {   "ActitityType",      "String",           "Type",                         "String"      },
            {   "DurationType",      "String",           "DurationType",                 "String"      },
            {   "PrimeConstraint",   "String",           "PrimaryConstraintType",        "String"      },
            {   "PrimeConstDate",    "Date",             "PrimaryConstraintDate",        "Date"        },
            {   "PvParentWbsId",     "String",           "WBSObjectId",                  "Id"          }
         };


        // PMPROJ
        public static final String objectMap_UpdateTask[] = { "WOTreeNode", "Activity", "", ""};
        /**
         * Twenty rows for the WOTreeNode to Activity update. Rows with an empty source name, such
         * as Type, DurationType and PercentComplete, give only a target field and a target type
         * word. The ten rows from EstimatedDuration onward carry SKIPIFNULL, while the ten rows
         * before them have no fifth entry. The target types name domain kinds such as Duration,
         * BeginDate or UnitsPerTime, not just Java types.
         */
        public static final String attributeMap_UpdateTask[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"                                 },
            {   "Description",     "String",  "Name",                  "String"                                 },
            {   "",         "String",  "Type",                  "ActivityType"                                  },
            {   "",         "String",  "DurationType",          "DurationType"                                  },
            {   "",         "String",  "user_text8",             "UDF_Text"                                     },
            {   "",         "String",  "PercentCompleteType",   "PercentCompleteType"                           },
            {   "",         "Double",  "PercentComplete",       "Percent"                                       },
            {   "",         "String",  "PrimaryConstraintType", "ConstraintType"                                },
            {   "",         "Date",    "PrimaryConstraintDate", "Date"                                          },
            {   "Status",          "String",  "Status",                "ActivityStatus"                         },
            {   "EstimatedDuration", "Double", "PlannedDuration", "Duration", "SKIPIFNULL"                    },
            {   "ActualDuration",    "Double", "ActualDuration", "Duration", "SKIPIFNULL"                    },
            {   "RemainingDuration", "Double", "RemainingDuration", "Duration", "SKIPIFNULL"                  },
            {   "ActualStartDate","Date",     "ActualStartDate", "BeginDate", "SKIPIFNULL"                    },
            {   "ActualFinishDate","Date",    "ActualFinishDate", "EndDate", "SKIPIFNULL"                     },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate", "SKIPIFNULL"                   },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate", "SKIPIFNULL"                     },
            {   "CalendarObjectId","String",  "CalendarObjectId", "Id", "SKIPIFNULL"                          },
            {   "PrimaryResourceObjectId","String","PrimaryResourceObjectId", "Id", "SKIPIFNULL"             },
            {   "TotalPlannedQty", "Double", "PlannedUnitsPerTime", "UnitsPerTime", "SKIPIFNULL"              },
         };

        /**
         * Has the same objectMap content as objectMap_UpdateTask, WOTreeNode to Activity.
         */
        public static final String objectMap_InsertTask[] = { "WOTreeNode", "Activity", "", ""};
        /**
         * Contains the twenty rows of attributeMap_UpdateTask in the same order, then adds
         * WBSObjectId, with no source and no marker, and four SKIPIFNULL labor rows for actual and
         * planned units and cost. That makes twenty-five rows in all.
         */
        public static final String attributeMap_InsertTask[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"                                 },
            {   "Description",     "String",  "Name",                  "String"                                 },
            {   "",                "String",  "Type",                  "ActivityType"                           },
            {   "",                "String",  "DurationType",          "DurationType"                           },
            {   "",         "String",  "user_text8",             "UDF_Text"                                     },
            {   "",         "String",  "PercentCompleteType",   "PercentCompleteType"                           },
            {   "",         "Double",  "PercentComplete",       "Percent"                                       },
            {   "",         "String",  "PrimaryConstraintType", "ConstraintType"                                },
            {   "",         "Date",    "PrimaryConstraintDate", "Date"                                          },
            {   "Status",          "String",  "Status",                "ActivityStatus"                         },
            {   "EstimatedDuration", "Double", "PlannedDuration", "Duration", "SKIPIFNULL"                    },
            {   "ActualDuration",    "Double", "ActualDuration", "Duration", "SKIPIFNULL"                    },
            {   "RemainingDuration", "Double", "RemainingDuration", "Duration", "SKIPIFNULL"                  },
            {   "ActualStartDate","Date",     "ActualStartDate", "BeginDate", "SKIPIFNULL"                    },
            {   "ActualFinishDate","Date",    "ActualFinishDate", "EndDate", "SKIPIFNULL"                     },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate", "SKIPIFNULL"                   },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate", "SKIPIFNULL"                     },
            {   "CalendarObjectId","String",  "CalendarObjectId", "Id", "SKIPIFNULL"                          },
            {   "PrimaryResourceObjectId","String","PrimaryResourceObjectId", "Id", "SKIPIFNULL"             },
            {   "TotalPlannedQty", "Double", "PlannedUnitsPerTime", "UnitsPerTime", "SKIPIFNULL"              },
            {   "",         "",        "WBSObjectId",           "Id"                                          },
            { "","",                  "ActualLaborUnits",  "Unit",    "SKIPIFNULL"                       },
            { "","",                  "ActualLaborCost",    "Cost",   "SKIPIFNULL"                       },
            { "","",                  "PlannedLaborUnits",    "Unit",    "SKIPIFNULL"                       },
            { "","",                  "PlannedLaborCost",    "Cost",   "SKIPIFNULL"                       },
         };


        /**
         * Has no objectMap of its own. Its rows match attributeMap_InsertTask one for one except
         * row twenty-one, which targets ProjectObjectId instead of WBSObjectId.
         */
        public static final String attributeMap_InsertProjectTask[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"                                 },
            {   "Description",     "String",  "Name",                  "String"                                 },
            {   "",                "String",  "Type",                  "ActivityType"                           },
            {   "",                "String",  "DurationType",          "DurationType"                           },
            {   "",         "String",  "user_text8",             "UDF_Text"                                     },
            {   "",         "String",  "PercentCompleteType",   "PercentCompleteType"                           },
            {   "",         "Double",  "PercentComplete",       "Percent"                                       },
            {   "",         "String",  "PrimaryConstraintType", "ConstraintType"                                },
            {   "",         "Date",    "PrimaryConstraintDate", "Date"                                          },
            {   "Status",          "String",  "Status",                "ActivityStatus"                         },
            {   "EstimatedDuration", "Double", "PlannedDuration", "Duration", "SKIPIFNULL"                    },
            {   "ActualDuration",    "Double", "ActualDuration", "Duration", "SKIPIFNULL"                    },
            {   "RemainingDuration", "Double", "RemainingDuration", "Duration", "SKIPIFNULL"                  },
            {   "ActualStartDate","Date",     "ActualStartDate", "BeginDate", "SKIPIFNULL"                    },
            {   "ActualFinishDate","Date",    "ActualFinishDate", "EndDate", "SKIPIFNULL"                     },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate", "SKIPIFNULL"                   },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate", "SKIPIFNULL"                     },
            {   "CalendarObjectId","String",  "CalendarObjectId", "Id", "SKIPIFNULL"                          },
            {   "PrimaryResourceObjectId","String","PrimaryResourceObjectId", "Id", "SKIPIFNULL"             },
            {   "TotalPlannedQty", "Double", "PlannedUnitsPerTime", "UnitsPerTime", "SKIPIFNULL"              },
            {   "",         "",        "ProjectObjectId",           "Id"                                      },
            { "","",                  "ActualLaborUnits",  "Unit",    "SKIPIFNULL"                       },
            { "","",                  "ActualLaborCost",    "Cost",   "SKIPIFNULL"                       },
            { "","",                  "PlannedLaborUnits",    "Unit",    "SKIPIFNULL"                       },
            { "","",                  "PlannedLaborCost",    "Cost",   "SKIPIFNULL"                       },
         };





        /**
         * Has no objectMap of its own. It keeps eleven of the twenty-five rows of
         * attributeMap_InsertTask and drops Description, Type, DurationType, both percent-complete
         * rows, both constraint rows, RemainingDuration, the actual start and finish dates and the
         * four labor rows. Its last row is still WBSObjectId.
         */
        public static final String attributeMap_InsertTask_Exclude[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"                                 },
            {   "",         "String",  "user_text8",             "UDF_Text"                                     },
            {   "Status",          "String",  "Status",                "ActivityStatus"                         },
            {   "EstimatedDuration", "Double", "PlannedDuration", "Duration", "SKIPIFNULL"                    },
            {   "ActualDuration",    "Double", "ActualDuration", "Duration", "SKIPIFNULL"                    },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate", "SKIPIFNULL"                   },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate", "SKIPIFNULL"                     },
            {   "CalendarObjectId","String",  "CalendarObjectId", "Id", "SKIPIFNULL"                          },
            {   "PrimaryResourceObjectId","String","PrimaryResourceObjectId", "Id", "SKIPIFNULL"             },
            {   "TotalPlannedQty", "Double", "PlannedUnitsPerTime", "UnitsPerTime", "SKIPIFNULL"              },
            {   "",         "",        "WBSObjectId",           "Id"                                          }
         };

        /**
         * Drops the same fourteen rows as attributeMap_InsertTask_Exclude. The one difference is
         * its final row, which targets ProjectObjectId instead of WBSObjectId.
         */
        public static final String attributeMap_InsertProjectTask_Exclude[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"                                 },
            {   "",         "String",  "user_text8",             "UDF_Text"                                     },
            {   "Status",          "String",  "Status",                "ActivityStatus"                         },
            {   "EstimatedDuration", "Double", "PlannedDuration", "Duration", "SKIPIFNULL"                    },
            {   "ActualDuration",    "Double", "ActualDuration", "Duration", "SKIPIFNULL"                    },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate", "SKIPIFNULL"                   },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate", "SKIPIFNULL"                     },
            {   "CalendarObjectId","String",  "CalendarObjectId", "Id", "SKIPIFNULL"                          },
            {   "PrimaryResourceObjectId","String","PrimaryResourceObjectId", "Id", "SKIPIFNULL"             },
            {   "TotalPlannedQty", "Double", "PlannedUnitsPerTime", "UnitsPerTime", "SKIPIFNULL"              },
            {   "",         "",        "ProjectObjectId",           "Id"                                      }
         };



        /**
         * Targets the same WOTreeNode to Activity pair as the task maps.
         */
        public static final String objectMap_InsertMilestone[] = { "WOTreeNode", "Activity", "", ""};
        /**
         * Six rows with no duration, status or resource rows and no SKIPIFNULL markers.
         * WBSObjectId has empty source columns, as it does in the task insert map.
         */
        public static final String attributeMap_InsertMilestone[][] =
        {
                    /* Workorder */
            {   "Wonum",           "String",  "Id",                    "String"          },
            {   "Description",     "String",  "Name",                  "String"          },
            {   "",                "String",  "Type",                  "ActivityType"    },
            {   "PlannedStartDate","Date",    "PlannedStartDate", "BeginDate"      },
            {   "PlannedFinishDate","Date",   "PlannedFinishDate","EndDate"        },
            {   "",         "",        "WBSObjectId",           "Id"                    }

         };

        /**
         * Twenty slots in order. Five quoted slots cover task_code through user_text8, then come
         * two bare slots, quoted cstr_type, one bare slot, quoted status_code, three bare numeric
         * durations, six bare slots and the bare task_id. For valid SQL, the three bare slots
         * before remain_drtn_hr_cnt must hold text ending in its own comma or nothing, and the six
         * after it must hold text starting with a comma or nothing, because the template puts no
         * commas around them.
         */
        public static final String updateTask =
        "UPDATE task SET   " +
        "task_code = '?',              " +
        "task_name = '?',              " +
        "task_type = '?',              " +
        "duration_type = '?',          " +
        "user_text8 = '?',        " +
        "?  " +
        "?       " +
        "cstr_type = '?',         " +
        "?       " +
        "status_code = '?',            " +
        "target_drtn_hr_cnt = ?,       " +
        "act_drtn_hr_cnt = ?,       " +
        "remain_drtn_hr_cnt = ?  " +
        "?  " +
        "?  " +
        "?  " +
        "?  " +
        "?  " +
        "? " +
        "WHERE task_id   =  ? ";

        
        /**
         * task_name is written as the prefix START: followed by the slot, so a name of Pump
         * becomes START: Pump. user_text8 is fixed to the literal TASK. The bare slot after it has
         * no comma before it, so any text placed there must begin with a comma. There are four
         * slots, ending with task_id.
         */
        public static final String updateStartMileStone =
        "UPDATE task SET   " +
        "task_code = '?',              " +
        "task_name = 'START: ?',       " +
        "task_type = '?',              " +
        "user_text8 = 'TASK'           " +
        "?                       " +
        "WHERE task_id   =  ? ";
        
        /**
         * Matches updateStartMileStone except for the FINISH: prefix, so the same four slots and
         * the same comma rule for the bare slot apply.
         */
        public static final String updateFinishMileStone =
        "UPDATE task SET   " +
        "task_code = '?',               " +
        "task_name = 'FINISH: ?',       " +
        "task_type = '?',               " +
        "user_text8 = 'TASK'            " +
        "?                        " +
        "WHERE task_id   =  ? ";

        /**
         * Reads links through the Project.loadRelationships path, without brackets.
         */
        public static final String objectMap_SelectTaskLinks[] = { "WorkOrder", "Project.loadRelationships", "", ""};
        /**
         * Successor and predecessor object ids are typed Id. LogicType and Lag keep plain String
         * and Double types. The final ObjectId row has empty source columns.
         */
        public static final String attributeMap_SelectTaskLinks[][] =
        {
                    /* Workorder */
            {   "SuccessorId",       "String",  "SuccessorActivityObjectId",             "Id"            },
            {   "PredecessorId",     "String",  "PredecessorActivityObjectId",           "Id"            },
            {   "LogicType",    "String",            "Type",                               "String"          },
            {   "Lag",          "Double",            "Lag",                                "Double"          },
            {   "",             "",                   "ObjectId",                         "Id"               }
         };

        /**
         * Targets Relationship from WOTreeNode.
         */
        public static final String objectMap_InsertTaskLink[] = { "WOTreeNode", "Relationship", "", ""};
        /**
         * All four rows leave the source columns empty. Type uses the RelationshipType target type
         * and Lag uses Duration.
         */
        public static final String attributeMap_InsertTaskLink[][] =
        {
                    /* Workorder */
            {   "",             "",                   "SuccessorActivityObjectId",             "Id"              },
            {   "",             "",                   "PredecessorActivityObjectId",           "Id"              },
            {   "",             "",                   "Type",            "RelationshipType"      },
            {   "",             "",                   "Lag",          "Duration"      }
         };

        /**
         * Targets the same WOTreeNode to Relationship pair as the insert above.
         */
        public static final String objectMap_UpdateTaskLink[] = { "WOTreeNode", "Relationship", "", ""};
        /**
         * Lists only Lag, so among relationship fields this map names Lag alone.
         */
        public static final String attributeMap_UpdateTaskLink[][] =
        {
                    /* Workorder */
            {   "",             "",                   "Lag",                   "Duration"        }
         };



     /**
      * Four slots: task_id, pred_task_id, the quoted pred_type and lag_hr_cnt. The successor task
      * comes first and the predecessor second.
      */
     public static final String insertTaskLink =
        "INSERT INTO taskpred " +
        "(task_id, pred_task_id, pred_type, lag_hr_cnt) " +
        "VALUES " +
        "(?, ?, '?', ?)";

     /**
      * Joins taskpred to task twice, once for each end of the link, and keeps a link only when
      * neither task has user_text8 equal to PO. The IS NULL tests are needed because in SQL NULL
      * != 'PO' is not true, so without them every link touching a task with no user_text8 would be
      * dropped. The single slot is proj_id.
      */
     public static final String selectTaskLink =
        "SELECT p.task_id, p.pred_task_id, p.pred_type, p.lag_hr_cnt " +
        "FROM taskpred p, task t1, task t2 " +
        "WHERE p.task_id = t1.task_id AND " +
        "p.pred_task_id = t2.task_id AND " +
        "     (t1.user_text8 != 'PO' OR t1.user_text8 IS NULL) AND " +
        "     (t2.user_text8 != 'PO' OR t2.user_text8 IS NULL) AND " +
        "p.proj_id = ? ";

        // RS_GROUP
        public static final String objectMap_SelectCalendar[] = { "PVCalendar", "Calendar", "Name = '?'", ""};
        /**
         * Its objectMap, on the line above, filters Calendar by Name = '?', so the lookup matches
         * the full calendar name. The one row reads ObjectId into PVCalendarId.
         */
        public static final String attributeMap_SelectCalendar[][] =
        {
             {   "PVCalendarId",       "String",        "ObjectId",             "Id"            }
         };


        /**
         * Both the source kind and the target are Calendar.
         */
        public static final String objectMap_InsertCalendar[] = { "Calendar", "Calendar", "", ""};
        /**
         * PVCalendarName feeds Name. The Type row has no source and the target type CalendarType.
         */
        public static final String attributeMap_InsertCalendar[][] =
        {
            {   "PVCalendarName",    "String",        "Name",                       "String"            },
            {   "",                  "",               "Type",                      "CalendarType"      }
         };


        /**
         * Uses the same Calendar to Calendar pair as the insert.
         */
        public static final String objectMap_UpdateCalendar[] = { "Calendar", "Calendar", "", ""};
        /**
         * Names only the calendar Name.
         */
        public static final String attributeMap_UpdateCalendar[][] =
        {
            {   "PVCalendarName",       "String",        "Name",                       "String"            }
         };


        /**
         * Targets Calendar.
         */
        public static final String objectMap_UpdateWorkPeriod[] = { "Calendar", "Calendar", "", ""};
        /**
         * One valueSet row naming v_workPeriod, with empty source columns and no fifth entry.
         */
        public static final String attributeMap_UpdateWorkPeriod[][] =
        {
            { "",   "",        "v_workPeriod",       "valueSet"  }
         };



        /**
         * The filter compares UPPER(Id) with the quoted slot, so a match needs the slot value in
         * upper case. For example, a stored Id of lab1 matches only when the slot holds LAB1.
         */
        public static final String objectMap_SelectRole[] = { "PVLabor", "Role", "UPPER(Id) = '?'", ""};
        /**
         * Returns both the role ObjectId and its ParentObjectId, each typed Id.
         */
        public static final String attributeMap_SelectRole[][] =
        {
             {   "PVCraftId",       "String",        "ObjectId",             "Id"            },
             {   "PVParentCraftId", "String",        "ParentObjectId",       "Id"            }
         };


        /**
         * Targets Role from PVLabor.
         */
        public static final String objectMap_InsertParentRole[] = { "PVLabor", "Role", "", ""};
        /**
         * Names only Name and Id, with no ParentObjectId, unlike attributeMap_InsertRole.
         */
        public static final String attributeMap_InsertParentRole[][] =
        {
            {   "PVRoleName",        "String",        "Name",                       "String"            },
            {   "PVRoleShortName",   "String",        "Id",                         "String"            }
         };


        /**
         * Uses the same PVLabor to Role pair as the parent-role insert.
         */
        public static final String objectMap_InsertRole[] = { "PVLabor", "Role", "", ""};
        /**
         * Adds a PVParentRoleId row targeting ParentObjectId typed Id to the two rows of the
         * parent-role map.
         */
        public static final String attributeMap_InsertRole[][] =
        {
            {   "PVRoleName",       "String",        "Name",                         "String"         },
            {   "PVRoleShortName",  "String",        "Id",                           "String"         },
            {   "PVParentRoleId",   "String",        "ParentObjectId",               "Id"             }
         };


        /**
         * Uses the same PVLabor to Role pair.
         */
        public static final String objectMap_UpdateRole[] = { "PVLabor", "Role", "", ""};
        /**
         * Names only Name.
         */
        public static final String attributeMap_UpdateRole[][] =
        {
            {   "PVRoleName",        "String",        "Name",                       "String"            }
         };


     /**
      * Four slots: rsrc_id, max_qty_per_hr and cost_per_qty are bare, and start_date is quoted.
      * The trailing spaces after the closing parenthesis end the statement text.
      */
     public static final String insertResourceRate =
        "INSERT INTO rsrcrate " +
        "( rsrc_id, max_qty_per_hr, cost_per_qty, start_date) " +
        "VALUES " +
        "( ?, ?, ?, '?')  ";




        /**
         * Filters Resource by UPPER(Id), so, as with roles, the slot value must be upper case to
         * match.
         */
        public static final String objectMap_SelectLabor[] = { "PVLabor", "Resource", "UPPER(Id) = '?'", ""};
        /**
         * PVLaborId and PVParentResourceId read ObjectId and ParentObjectId, each typed Id.
         */
        public static final String attributeMap_SelectLabor[][] =
        {
             {   "PVLaborId",             "String",           "ObjectId",                     "Id"            },
             {   "PVParentResourceId",    "String",           "ParentObjectId",               "Id"            }
         };

        /**
         * Targets Resource from PVLabor.
         */
        public static final String objectMap_InsertParentLabor[] = { "PVLabor", "Resource", "", ""};
        /**
         * The last two rows take a source typed String and a target typed boolean, so their values
         * cross from text to a boolean target.
         */
        public static final String attributeMap_InsertParentLabor[][] =
        {
            {   "PVLaborName",        "String",        "Name",                    "String"     },
            {   "PVLaborShortName",   "String",        "Id",                      "String"     },
            {   "AutoComputerFlag",   "String",        "AutoComputeActuals",      "boolean"    },
            {   "CalculateCostFromUnits",  "String",   "CalculateCostFromUnits",  "boolean"    }
         };



        /**
         * Uses the same PVLabor to Resource pair.
         */
        public static final String objectMap_InsertLabor[] = { "PVLabor", "Resource", "", ""};
        /**
         * The calendar and role rows carry SKIPIFNULL, while the name, short name and parent rows
         * do not.
         */
        public static final String attributeMap_InsertLabor[][] =
        {
            {   "PVLaborName",       "String",        "Name",                         "String"            },
            {   "PVLaborShortName",  "String",        "Id",                           "String"            },
            {   "PVParentResourceId","String",        "ParentObjectId",               "Id"                },
            {   "PVCalendarId",      "String",         "CalendarObjectId",            "Id",          "SKIPIFNULL" },
            {   "PVRoleId",          "String",         "PrimaryRoleObjectId",         "Id",          "SKIPIFNULL" }
         };




        /**
         * Uses the same PVLabor to Resource pair.
         */
        public static final String objectMap_UpdateLabor[] = { "PVLabor", "Resource", "", ""};
        /**
         * Drops the parent row of the insert map. It keeps the name, short name, and the
         * SKIPIFNULL calendar and role rows.
         */
        public static final String attributeMap_UpdateLabor[][] =
        {
            {   "PVLaborName",       "String",           "Name",                          "String"      },
            {   "PVLaborShortName",  "String",           "Id",                            "String"      },
            {   "PVCalendarId",      "String",           "CalendarObjectId",              "Id",          "SKIPIFNULL" },
            {   "PVRoleId",          "String",           "PrimaryRoleObjectId",               "Id",          "SKIPIFNULL"     }
         };

        /**
         * Uses the same PVLabor to Resource pair.
         */
        public static final String objectMap_UpdateParentLabor[] = { "PVLabor", "Resource", "", ""};
        /**
         * Contains only the two String-to-boolean rows from attributeMap_InsertParentLabor.
         */
        public static final String attributeMap_UpdateParentLabor[][] =
        {
            {   "AutoComputerFlag",        "String",        "AutoComputeActuals",            "boolean"    },
            {   "CalculateCostFromUnits",  "String",        "CalculateCostFromUnits",        "boolean"    }
         };


        // RS_RES
        public static final String objectMap_SelectTool[] = { "PVTool", "Resource", "Id = '?'", ""};
        /**
         * Its objectMap filters by Id = '?' without UPPER, so the tool lookup is exact, unlike the
         * labor and role lookups. The rows read ObjectId and ParentObjectId.
         */
        public static final String attributeMap_SelectTool[][] =
        {
             {   "PVId",       "String",        "ObjectId",        "Id"             },
             {   "PVParentResourceId",       "String",        "ParentObjectId",             "Id"            }
         };

        /**
         * Targets Resource from PVTool.
         */
        public static final String objectMap_InsertParentTool[] = { "PVTool", "Resource", "", ""};
        /**
         * Two rows, Name and Id, with no parent or calendar rows.
         */
        public static final String attributeMap_InsertParentTool[][] =
        {
            {   "PVName",        "String",        "Name",               "String"     },
            {   "PVShortName",   "String",        "Id",                 "String"     }
         };




        /**
         * Uses the same PVTool to Resource pair.
         */
        public static final String objectMap_InsertTool[] = { "PVTool", "Resource", "", ""};
        /**
         * Adds the parent id and a SKIPIFNULL calendar row to the two parent-tool rows.
         */
        public static final String attributeMap_InsertTool[][] =
        {
            {   "PVName",        "String",        "Name",                            "String"                     },
            {   "PVShortName",   "String",        "Id",                              "String"                     },
            {   "PVParentResourceId",   "String", "ParentObjectId",                   "Id"                         },
            {   "PVCalendarId",  "String",        "CalendarObjectId",                "Id",                       "SKIPIFNULL"}

         };


        /**
         * Uses the same PVTool to Resource pair.
         */
        public static final String objectMap_UpdateTool[] = { "PVTool", "Resource", "", ""};
        /**
         * Has no parent row. The calendar row keeps SKIPIFNULL.
         */
        public static final String attributeMap_UpdateTool[][] =
        {
            {   "PVName",        "String",        "Name",                                "String"     },
            {   "PVShortName",   "String",        "Id",                                  "String"     },
            {   "PVCalendarId",  "String",        "CalendarObjectId",                    "Id",          "SKIPIFNULL" }
         };


     /**
      * Has no slot at all; it writes the literal 0 as rsrc_id.
      */
     public static final String insertResource =
        "INSERT INTO rsrc (rsrc_id) VALUES (0) ";

     /**
      * Four slots: the quoted name, the quoted short name, one bare slot and rsrc_id. The bare
      * slot follows a comma and comes right before WHERE, so it must hold a complete assignment
      * with no trailing comma.
      */
     public static final String updateParentResource =
        "UPDATE rsrc SET " +
        "rsrc_name       = '?', " +
        "    rsrc_short_name = '?', " +
        "    ?                     " +
        " WHERE rsrc_id = ? ";

     /**
      * Five slots. The bare slot comes before a comma that leads into parent_rsrc_id, so its text
      * must not end with a comma.
      */
     public static final String updateChildResource =
        "UPDATE rsrc SET " +
        "rsrc_name       = '?', " +
        "    rsrc_short_name = '?', " +
        "    ?                    " +
        ",     parent_rsrc_id  =  ?  " +
        " WHERE rsrc_id = ? ";

     /**
      * Six slots: name, short name, bare, clndr_id, parent_rsrc_id and rsrc_id. The calendar value
      * goes before the parent value.
      */
     public static final String updateChildResourceWithCalendar =
        "UPDATE rsrc SET " +
        "rsrc_name       = '?', " +
        "    rsrc_short_name = '?', " +
        "    ?                    " +
        ",     clndr_id        =  ? , " +
        "    parent_rsrc_id  =  ?  " +
        " WHERE rsrc_id = ? ";

     /**
      * Same shape as updateChildResourceWithCalendar, with role_id in place of clndr_id, so it
      * also has six slots.
      */
     public static final String updateChildResourceWithCraft =
        "UPDATE rsrc SET " +
        "rsrc_name       = '?', " +
        "    rsrc_short_name = '?', " +
        "    ?                    " +
        ",     role_id         =  ? , " +
        "    parent_rsrc_id  =  ?  " +
        " WHERE rsrc_id = ? ";

     /**
      * Seven slots, with clndr_id before role_id and then parent_rsrc_id. The order of values must
      * follow that sequence.
      */
     public static final String updateChildResourceWithCraftCalendar =
        "UPDATE rsrc SET " +
        "rsrc_name       = '?', " +
        "    rsrc_short_name = '?', " +
        "    ?                    " +
        ",     clndr_id        =  ? , " +
        "    role_id         =  ? , " +
        "    parent_rsrc_id  =  ?  " +
        " WHERE rsrc_id = ? ";

    /**
     * cost_qty_link_flag, target_qty and target_qty_per_hr are fixed to 'N', 1 and 1. The five
     * slots are task_id, rsrc_id, target_drtn_hr_cnt, act_qty and remain_drtn_hr_cnt, in that
     * order.
     */
    public static final String insertTaskResource =
        "INSERT INTO taskrsrc " +
        "       (cost_qty_link_flag, target_qty,  target_qty_per_hr, task_id, rsrc_id, target_drtn_hr_cnt, act_qty, remain_drtn_hr_cnt ) " +
        "VALUES ('N', 1, 1, ?,  ?, ?, ?, ?  )";

    /**
     * Two slots: task_id and role_id.
     */
    public static final String insertPreTaskRole =
        "INSERT INTO taskrsrc " +
        "       (task_id, role_id ) " +
        "VALUES (?,  ? )";




    /**
     * Two slots: task_id and rsrc_id.
     */
    public static final String insertPreTaskResource =
        "INSERT INTO taskrsrc " +
        "       (task_id, rsrc_id ) " +
        "VALUES (?,  ? )";

    /**
     * Three slots: task_id, rsrc_id and role_id.
     */
    public static final String insertPreTaskResourceWithRole =
        "INSERT INTO taskrsrc " +
        "       (task_id, rsrc_id, role_id ) " +
        "VALUES (?,  ?, ? )";


        /**
         * Five slots: the three quantities, then task_id and rsrc_id. The leading spaces in "
         * act_qty" and " AND" keep those words apart from the preceding ? and comma when the
         * pieces are joined.
         */
        public static final String updateTaskResource =
        "UPDATE taskrsrc " +
        "SET    target_qty = ?, " +
        " act_qty = ?," +
        " remain_qty = ? " +
        "WHERE  task_id = ?" +
        " AND rsrc_id = ?";

        /**
         * Same five-slot order as updateTaskResource, but the match is on role_id instead of
         * rsrc_id.
         */
        public static final String updateTaskRole =
        "UPDATE taskrsrc " +
        "SET    target_qty = ?, " +
        " act_qty = ?, remain_qty = ? " +
        "WHERE  task_id = ? AND role_id = ?";




        /**
         * Targets ResourceAssignment from WOTreeNode.
         */
        public static final String objectMap_InsertResourceAssignment[] = { "WOTreeNode", "ResourceAssignment", "", "" };
        /**
         * All source columns are empty. Every row except ActivityObjectId carries SKIPIFNULL,
         * including both ResourceObjectId and RoleObjectId.
         */
        public static final String attributeMap_InsertResourceAssignment[][] =
        {
                    /* PMPROJ */
            {       "",                 "",      "ActivityObjectId",                       "Id"                  },
            {       "",                 "",      "ResourceObjectId",                        "Id",  "SKIPIFNULL"      },
            {       "",                 "",      "RoleObjectId",                         "Id",    "SKIPIFNULL"   },
            {       "",                 "",      "ActualUnits",                         "Unit",   "SKIPIFNULL"    },
            {       "",                 "",      "RemainingUnits",                    "Unit",     "SKIPIFNULL"   },
            {       "",                 "",      "PlannedUnits",                    "Unit",       "SKIPIFNULL"   },
            {       "",                 "",      "PlannedUnitsPerTime",                     "UnitsPerTime",   "SKIPIFNULL"  },
            {       "",                 "",      "RemainingUnitsPerTime",                    "UnitsPerTime",   "SKIPIFNULL"  }
         };

        /**
         * Five entries targeting Activity.
         */
        public static final String objectMap_DeleteResourceAssignment[] = { "WorkOrder", "Activity", "", "", ""};
        /**
         * PV_TASK_ID pairs with the valueSet field v_deleteResourceAssignment.
         */
        public static final String attributeMap_DeleteResourceAssignment[][] =
        {
            {   "PV_TASK_ID",  "String", "v_deleteResourceAssignment",   "valueSet",       ""      }
         };

        /**
         * Here the source kind is Craft and the target is Resource.
         */
        public static final String objectMap_DeleteResourceAssignmentFromResource[] = { "Craft", "Resource", "", "", ""};
        /**
         * The source column is PV_REC_ID rather than PV_TASK_ID, with the valueSet field
         * v_deleteResourceAssignmentFromResource.
         */
        public static final String attributeMap_DeleteResourceAssignmentFromResource[][] =
        {
            {   "PV_REC_ID",  "String", "v_deleteResourceAssignmentFromResource",   "valueSet",       ""      }
         };


        /**
         * Same five-entry WorkOrder to Activity shape as the other valueSet deletes.
         */
        public static final String objectMap_DeleteActivityExpense[] = { "WorkOrder", "Activity", "", "", ""};
        /**
         * Uses the valueSet field v_deleteActivityExpense.
         */
        public static final String attributeMap_DeleteActivityExpense[][] =
        {
            {   "PV_TASK_ID",  "String", "v_deleteActivityExpense",   "valueSet",       ""      }
         };

        /**
         * Same five-entry WorkOrder to Activity shape.
         */
        public static final String objectMap_DeleteActivityCode[] = { "WorkOrder", "Activity", "", "", ""};
        /**
         * Uses the valueSet field v_deleteActivityCode.
         */
        public static final String attributeMap_DeleteActivityCode[][] =
        {
            {   "PV_TASK_ID",  "String", "v_deleteActivityCode",   "valueSet",       ""      }
         };

        /**
         * The filter keeps activities whose Id starts with "PO: " and whose Name starts with the
         * slot text followed by " PO: ". With the slot set to X, a Name of "X PO: 12" matches and
         * "Y PO: 12" does not. The operator is written in lower-case "and" here.
         */
        public static final String objectMap_DeletePurchasingConstraints[] = { "WorkOrder", "Project.loadAllActivities[]", "Id LIKE 'PO: %' and Name LIKE '? PO: %'", ""};
        /**
         * Has the same 'delete' row as attributeMap_DeleteActivities.
         */
        public static final String attributeMap_DeletePurchasingConstraints[][] =
        {
                    /* Workorder */
            {   "PV_TASK_ID",  "String",   "'delete'",        "Activity"          }
         };

        /**
         * Same filter pattern as the purchasing map, with PR: in place of PO: in both the Id and
         * the Name pattern.
         */
        public static final String objectMap_DeleteRequisitionsConstraints[] = { "WorkOrder", "Project.loadAllActivities[]", "Id LIKE 'PR: %' and Name LIKE '? PR: %'", ""};
        /**
         * Has the same 'delete' row as the purchasing delete map.
         */
        public static final String attributeMap_DeleteRequisitionsConstraints[][] =
        {
                    /* Workorder */
            {   "PV_TASK_ID",  "String",   "'delete'",        "Activity"          }
         };



        /**
         * Targets ActivityExpense from WOTreeNode.
         */
        public static final String objectMap_InsertMaterialCost[] = { "WOTreeNode", "ActivityExpense", "", ""};
        /**
         * ActivityObjectId and ExpenseItem have no marker. The four cost rows carry SKIPIFNULL.
         */
        public static final String attributeMap_InsertMaterialCost[][] =
        {
                    /* PMPROJ */
            {       "",  "",      "ActivityObjectId",              "Id"                        },
            {       "",  "",      "ExpenseItem",                "String"                      },
            {       "",  "",      "PlannedCost",                "Cost",       "SKIPIFNULL"              },
            {       "",  "",      "PricePerUnit",                "Cost",       "SKIPIFNULL"              },
            {       "",  "",      "ActualCost",                  "Cost",   "SKIPIFNULL"      },
            {       "",  "",      "RemainingCost",               "Cost",  "SKIPIFNULL"      }
         };

        /**
         * Eight slots. Only cost_name is quoted; the slots follow the column list from task_id
         * through remain_cost.
         */
        public static final String insertProjCost =
        "INSERT INTO projcost " +
        "       (task_id, proj_id, cost_name, target_cost, target_qty, cost_per_qty, act_cost, remain_cost) " +
        "VALUES (?,  ?, '?', ?, ?, ?, ?, ?)";

        /**
         * Three slots: the quoted cost_name, then task_id, then proj_id.
         */
        public static final String selectProjectCostId =
        "SELECT cost_item_id FROM projcost " +
        "WHERE " +
        "cost_name = '?'  AND " +
        "task_id = ? AND " +
        "proj_id = ?";

        /**
         * The source kind is LABORCRAFTRATE, and the bracketed Resource.loadResourceRates[] path
         * targets a list.
         */
        public static final String objectMap_DeleteResourceRates[] = { "LABORCRAFTRATE", "Resource.loadResourceRates[]", "", ""};
        /**
         * The source columns are empty, and the fourth entry is ResourceRate.
         */
        public static final String attributeMap_DeleteResourceRates[][] =
        {
            {   "",  "", "'delete'",  "ResourceRate"      }
         };

        /**
         * Targets ResourceRate from LABORCRAFTRATE.
         */
        public static final String objectMap_InsertResourceRate[] = { "LABORCRAFTRATE", "ResourceRate", "", ""};
        /**
         * ResourceObjectId uses the target type ObjectId rather than Id. Only EffectiveDate
         * carries SKIPIFNULL, so the first three rows have no marker.
         */
        public static final String attributeMap_InsertResourceRate[][] =
        {
            {   "",  "String",     "ResourceObjectId",     "ObjectId"         },
            {   "",  "Double",     "MaxUnitsPerTime",      "UnitsPerTime"    },
            {   "",  "Double",     "PricePerUnit",         "Cost"      },
            {   "",  "Date",     "EffectiveDate",             "BeginDate",     "SKIPIFNULL"      }
         };

        /**
         * The source kind is CRAFTRATE, with the path Role.loadRoleRate written without brackets.
         */
        public static final String objectMap_UpdateRoleRate[] = { "CRAFTRATE", "Role.loadRoleRate", "", ""};
        /**
         * Names only PricePerUnit, typed Cost.
         */
        public static final String attributeMap_UpdateRoleRate[][] =
        {
            {   "",  "Double",     "PricePerUnit",         "Cost"      }
         };



        /**
         * Targets Resource from CRAFT.
         */
        public static final String objectMap_DeleteCraftBsdRsrc[] = { "CRAFT", "Resource", "", ""};
        /**
         * PV_REC_ID pairs with the quoted 'delete' text and Resource as the fourth entry.
         */
        public static final String attributeMap_DeleteCraftBsdRsrc[][] =
        {
            {   "PV_REC_ID",  "String",     "'delete'",         "Resource"      }
         };





        /**
         * Five entries targeting Activity.
         */
        public static final String objectMap_InsertActivityCode[] = { "WorkOrder", "Activity", "", "" , ""};
        /**
         * The single row uses Variable as its type where the other one-row maps use valueSet.
         */
        public static final String attributeMap_InsertActivityCode[][] =
        {
            {   "",  "",  "v_actCode_create",   "Variable",       ""      }
         };

        /**
         * Targets ActivityCodeAssignment.
         */
        public static final String objectMap_InsertActivityCodeAssignment[] = { "WOTreeNode", "ActivityCodeAssignment", "", ""};
        /**
         * ActivityObjectId has no marker. ActivityCodeObjectId carries SKIPIFNULL.
         */
        public static final String attributeMap_InsertActivityCodeAssignment[][] =
        {
                    /* PMPROJ */
            {  "", "", "ActivityObjectId",       "Id" },
            {  "",  "",  "ActivityCodeObjectId", "Id",  "SKIPIFNULL"  }
         };


        /**
         * Targets Activity from WOTreeNode, like the task maps.
         */
        public static final String objectMap_wbsSummaryCost[] = { "WOTreeNode", "Activity", "", ""};
        /**
         * Ten rows. The four labor rows carry SKIPIFNULL, but the last two rows, DurationType and
         * RemainingLaborUnits, have no fifth entry. RemainingLaborUnits has a String source type
         * with an empty source name.
         */
        public static final String attributeMap_wbsSummaryCost[][] =
        {
                    /* PMPROJ */
            {   "Wonum",           "String",  "Id",                    "String"    },
            {   "Description",     "String",  "Name",                  "String"  },
            {   "",                "String",  "Type",             "ActivityType"     },
            {   "",                 "",     "WBSObjectId",          "Id"   },
            {    "","",             "ActualLaborUnits",    "Unit",       "SKIPIFNULL" },
            {   "", "",          "ActualLaborCost",     "Cost",       "SKIPIFNULL" },
            {    "", "",            "PlannedLaborUnits",    "Unit",         "SKIPIFNULL"    },
            {    "", "",            "PlannedLaborCost",    "Cost",         "SKIPIFNULL"    },
            {   "",       "String", "DurationType",            "DurationType" },
            {   "", "String",      "RemainingLaborUnits",     "Unit" }

         };

        /**
         * Targets ExpenseCategory from WOTreeNode.
         */
        public static final String objectMap_expenseCatetory[] = { "WOTreeNode", "ExpenseCategory", "", ""};
        /**
         * ObjectId is typed ObjectId, whereas the matching row in
         * attributeMap_SelectExpenseCatetory types it Id.
         */
        public static final String attributeMap_expenseCatetory[][] =
        {
            {       "",                 "",      "ObjectId",                       "ObjectId"              },
            {       "",                 "",      "Name",                        "String"}
         };

        /**
         * Targets ResourceAssignment, the same target as objectMap_InsertResourceAssignment.
         */
        public static final String objectMap_InsertResourceCost[] = { "WOTreeNode", "ResourceAssignment", "", ""};
        /**
         * Unlike the resource-assignment map, ResourceObjectId has no marker and there is no
         * RoleObjectId row. All six quantity and cost rows carry SKIPIFNULL.
         */
        public static final String attributeMap_InsertResourceCost[][] =
        {
                    /* PMPROJ */
            {       "",                 "",      "ActivityObjectId",                       "Id"        },
            {       "",                 "",      "ResourceObjectId",                        "Id"  },
            {       "",                 "",      "ActualUnits",                         "Unit",              "SKIPIFNULL"         },
            {       "",                 "",      "ActualCost",                         "Cost",               "SKIPIFNULL"      },
            {       "",                 "",      "PlannedUnits",                         "Unit",               "SKIPIFNULL"         },
            {       "",                 "",      "PlannedCost",                         "Cost" ,               "SKIPIFNULL"      },
            {       "",                 "",      "RemainingUnits",                         "Unit",               "SKIPIFNULL"         },
            {       "",                 "",      "PlannedUnitsPerTime",                         "UnitsPerTime" ,               "SKIPIFNULL"      }
         };

        /**
         * The source kind is CHPVExpenseCategory and the target is ExpenseCategory.
         */
        public static final String objectMap_SelectExpenseCatetory[] = { "CHPVExpenseCategory", "ExpenseCategory", "", ""};
        /**
         * The same two fields as attributeMap_expenseCatetory, but ObjectId is typed Id here.
         */
        public static final String attributeMap_SelectExpenseCatetory[][] =
        {
            {       "",                 "",      "ObjectId",                       "Id"              },
            {       "",                 "",      "Name",                        "String"}
         };

        /**
         * Targets ActivityExpense, the same target as objectMap_InsertMaterialCost.
         */
        public static final String objectMap_InsertExpenseCost[] = { "WOTreeNode", "ActivityExpense", "", ""};
        /**
         * No row carries SKIPIFNULL, unlike the cost rows in attributeMap_InsertMaterialCost.
         * ExpenseCategoryObjectId is typed ObjectId.
         */
        public static final String attributeMap_InsertExpenseCost[][] =
        {
                    /* PMPROJ */
            {       "",                 "",      "ActivityObjectId",                       "Id"          },
            {       "",                 "",      "ExpenseCategoryObjectId",                       "ObjectId"    },
            {       "",                 "",      "PlannedCost",                         "Cost"                  },
            {       "",                 "",      "PricePerUnit",                         "Cost"                  },
            {       "",                 "",      "ActualCost",                         "Cost"                   },
            {       "",                 "",      "RemainingCost",                         "Cost"                },
            {       "",                 "",      "ExpenseItem",                         "String"              }
         };


        /**
         * The filter Id = '?' matches one ActivityExpense by exact Id.
         */
        public static final String objectMap_SelectExpenseCost[] = { "WOTreeNode", "ActivityExpense", "Id = '?'" , ""};
        /**
         * Reads the activity and category ids and the planned and actual cost; remaining cost and
         * price per unit are not included.
         */
        public static final String attributeMap_SelectExpenseCost[][] =
        {
                    /* PMPROJ */
            {       "",                 "",      "ActivityObjectId",                       "Id"             },
            {       "",                 "",      "ExpenseCategoryObjectId",                       "ObjectId"       },
            {       "",                 "",      "PlannedCost",                         "Cost"                 },
            {       "",                 "",      "ActualCost",                         "Cost"                 }
         };


}
