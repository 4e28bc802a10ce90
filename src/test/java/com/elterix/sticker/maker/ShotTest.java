package com.elterix.sticker.maker;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.elterix.sticker.maker.ui.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import java.io.FileOutputStream;
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTest extends AppTestCase {
    static void shot(Activity a, String name) throws Exception { shot(a.getWindow().getDecorView(), name); }
    static void shot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        storePack("cats", "Cats", 3, true);
        storePack("dogs", "Dogs", 0, false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get(); settle(); shot(home, "s_home");
        PackDetailActivity d = Robolectric.buildActivity(PackDetailActivity.class, new Intent(app, PackDetailActivity.class).putExtra("extra_pack_identify", "cats")).setup().get(); settle(); shot(d, "s_detail");
        ((androidx.recyclerview.widget.RecyclerView) d.findViewById(R.id.rv_items_preview)).getChildAt(0).findViewById(R.id.item_root).performClick(); settle();
        shot(latestAlert().getWindow().getDecorView(), "s_sticker_dialog");
        shot(Robolectric.buildActivity(PremiumActivity.class).setup().get(), "s_premium");
        click(home.findViewById(R.id.btn_create)); shot(latestAlert().getWindow().getDecorView(), "s_add_dialog");
    }
}
