#!/bin/sh
# Unpacks the aars that Maven copied to target/aar (their classes.jar into target/classes), then
# runs aapt over src/main/res and the aars' res: it writes R (for the app and each library
# package) to target/generated-sources/r and the resource table to target/resources.ap_.
set -e
top=$(pwd)
out=$top/target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r"
res="" pkgs=""
for aar in "$out"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$out/aar-x/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs${pkgs:+:}$pkg"
    fi
done
rm -rf "$out/classes/META-INF"
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages $pkgs} \
    -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
