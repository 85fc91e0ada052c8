# Links src/main/res with the resources of the app's AARs into R classes and a resource package
# (target/app.ap_), and tells Robolectric where they are. Run by the build (pom.xml).
set -e
T=target; mkdir -p $T/classes/com/android/tools $T/generated-sources/r
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar)
  if [ ! -d $T/aar/$n ]; then
    mkdir -p $T/aar/$n && unzip -qo $f -d $T/aar/$n
    # Debian's aapt reads no <id name="x"/>.
    grep -rl '<id ' $T/aar/$n/res/values* 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  fi
done
S=""; for d in $T/aar/*/res; do S="$S -S $d"; done
pk=$(for m in $T/aar/*/AndroidManifest.xml; do grep -o 'package="[^"]*"' $m | cut -d'"' -f2; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$pk"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.abc.connect\n' \
  "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
