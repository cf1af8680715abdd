package com.example.nchecklistapp;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034208;
        public static int mochirisu_background = 2131034777;
        public static int mochirisu_brown = 2131034778;
        public static int mochirisu_brown_dark = 2131034779;
        public static int white = 2131034859;

        private color() {}
    }

    public static final class drawable {
        public static int ic_delete = 2131165328;
        public static int ic_done = 2131165329;
        public static int ic_drag_handle = 2131165330;
        public static int ic_edit = 2131165331;
        public static int ic_edit_on = 2131165332;
        public static int ic_launcher_background = 2131165334;
        public static int ic_launcher_foreground = 2131165335;
        public static int logo_mochirisu = 2131165344;
        public static int mochirisu = 2131165366;
        public static int mochirisu_background = 2131165367;
        public static int mochirisu_item_background = 2131165368;
        public static int note_line = 2131165407;

        private drawable() {}
    }

    public static final class id {
        public static int addButton = 2131230791;
        public static int buttonCancel = 2131230819;
        public static int buttonContainer = 2131230820;
        public static int buttonOk = 2131230821;
        public static int buttonSaveCategory = 2131230823;
        public static int button_add_category = 2131230824;
        public static int button_toggle_edit = 2131230825;
        public static int byline = 2131230826;
        public static int categoryDelete = 2131230831;
        public static int categoryDrag = 2131230832;
        public static int categoryName = 2131230833;
        public static int categoryNameTextView = 2131230834;
        public static int categoryRecyclerView = 2131230835;
        public static int categoryRename = 2131230836;
        public static int categoryText = 2131230837;
        public static int categoryTitle = 2131230838;
        public static int celebrateImage = 2131230839;
        public static int celebrateText = 2131230840;
        public static int checkBox = 2131230849;
        public static int clearButton = 2131230854;
        public static int deleteButton = 2131230882;
        public static int deleteCategoryButton = 2131230883;
        public static int deleteIcon = 2131230884;
        public static int dialogTitle = 2131230892;
        public static int dragHandle = 2131230905;
        public static int dragHandleCategory = 2131230906;
        public static int editTextCategoryName = 2131230917;
        public static int editTextEditItem = 2131230918;
        public static int editTextNewItem = 2131230919;
        public static int edit_category_name = 2131230920;
        public static int itemNameTextView = 2131230978;
        public static int logo = 2131230992;
        public static int recyclerView = 2131231098;
        public static int recyclerViewCategories = 2131231099;
        public static int renameButton = 2131231100;
        public static int renameCategoryButton = 2131231101;
        public static int tab_Title = 2131231186;
        public static int tab_delete_icon = 2131231187;
        public static int tab_edit_icon = 2131231188;
        public static int tab_layout = 2131231189;
        public static int tab_move_icon = 2131231190;
        public static int toggle_edit_mode = 2131231225;
        public static int toolbar = 2131231226;
        public static int viewPager = 2131231244;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int custom_tab = 2131427359;
        public static int dialog_add_category = 2131427375;
        public static int dialog_add_item = 2131427376;
        public static int dialog_category_manage = 2131427377;
        public static int dialog_category_reorder = 2131427378;
        public static int dialog_celebrate = 2131427379;
        public static int dialog_edit_category = 2131427380;
        public static int dialog_edit_item = 2131427381;
        public static int fragment_item_list = 2131427382;
        public static int item_category_edit = 2131427385;
        public static int item_category_edit_row = 2131427386;
        public static int item_category_reorder = 2131427387;
        public static int item_category_row = 2131427388;
        public static int item_row = 2131427389;
        public static int list_item = 2131427390;

        private layout() {}
    }

    public static final class menu {
        public static int main_menu = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        public static int mochirisu = 2131623939;
        public static int mochirisu_round = 2131623940;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int byline_text = 2131755044;

        private string() {}
    }

    public static final class style {
        public static int MochirisuAboutTheme = 2131820848;
        public static int MochirisuAlertDialog = 2131820849;
        public static int MochirisuButton = 2131820850;
        public static int MochirisuToolbar = 2131820851;
        public static int Theme_NCheckListApp = 2131821164;
        public static int Theme_NCheckListApp_Splash = 2131821165;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {}
    }
}
