package com.galvovio.itherapeutics.db.manager;

import java.util.Random;

public class RandomImageManager {

    private static RandomImageManager instance = null;
    private Random random = new Random();

    public static RandomImageManager getInstance() {
        if (instance == null) {
            instance = new RandomImageManager();
        }
        return instance;
    }

    // picks one image name from a comma separated list of image names
    public String getRandomImage(String images) {
        String[] imageList = images.split(",");
        return imageList[random.nextInt(imageList.length)].trim();
    }
}
